/*
 * Binds the ftp_server_history_activity layout, a LinearLayout root that holds one ListView,
 * ftpHistoryList. inflate builds the tree and bind finds the list by id. If the list is absent,
 * bind throws a NullPointerException carrying the list's resource name, so no binding is returned.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * FTP server history activity view binding.
 */
public final class FtpServerHistoryActivityBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Found below the root by id, and never null in a binding that bind returned.
     */
    @NonNull
    public final ListView ftpHistoryList;

    private FtpServerHistoryActivityBinding(@NonNull LinearLayout rootView,
                                            @NonNull ListView ftpHistoryList) {
        this.rootView = rootView;
        this.ftpHistoryList = ftpHistoryList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FtpServerHistoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached so the new root is returned for bind, then adds it to parent only when
     * attachToParent is true; parent must be non-null in that case.
     */
    @NonNull
    public static FtpServerHistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ftp_server_history_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A single lookup decides the outcome. Success returns a binding with the root cast to
     * LinearLayout; failure breaks to the throw with id still set to ftp_history_list.
     */
    @NonNull
    public static FtpServerHistoryActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ftp_history_list;
            ListView ftpHistoryList = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryList == null) {
                break missingId;
            }

            return new FtpServerHistoryActivityBinding((LinearLayout) rootView, ftpHistoryList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
