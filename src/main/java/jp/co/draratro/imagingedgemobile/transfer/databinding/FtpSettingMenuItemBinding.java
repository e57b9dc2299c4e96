/*
 * Wraps the ftp_setting_menu_item layout, whose root is a LinearLayout holding one TextView, so
 * callers reach that text through a typed field. Both inflate overloads end in bind, which finds
 * the child by id and throws a NullPointerException naming the id if it is absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * {@link ViewBinding} class for {@link R.layout#ftp_setting_menu_item}.
 */
public final class FtpSettingMenuItemBinding implements ViewBinding {
    /**
     * Returned by getRoot, which narrows the ViewBinding return type to LinearLayout; bind casts
     * the given root to this type, so a root of another class throws ClassCastException.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView ftpSettingMenuListItem;

    @Override
    @NonNull public LinearLayout getRoot() {
        return this.rootView;
    }

    private FtpSettingMenuItemBinding(@NonNull LinearLayout rootView, @NonNull TextView ftpSettingMenuListItem) {
        this.rootView = rootView;
        this.ftpSettingMenuListItem = ftpSettingMenuListItem;
    }

    @NonNull
    public static FtpSettingMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FtpSettingMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for it, and
        // attaching happens in the next step; with attachToParent true and a null parent, addView
        // throws.
        View root = inflater.inflate(R.layout.ftp_setting_menu_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FtpSettingMenuItemBinding bind(@NonNull View rootView) {
        TextView ftpSettingMenuListItem = (TextView) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_menu_list_item);
        if (ftpSettingMenuListItem != null) {
            return new FtpSettingMenuItemBinding((LinearLayout) rootView, ftpSettingMenuListItem);
        }
        // Reached only when the lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.ftp_setting_menu_list_item)));
    }
}
