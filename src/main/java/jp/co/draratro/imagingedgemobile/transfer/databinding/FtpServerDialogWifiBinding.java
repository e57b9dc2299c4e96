/*
 * Binds the ftp_server_dialog_wifi layout, whose RelativeLayout root has no children referenced
 * here, so the binding carries only that root.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Wi-Fi view binding.
 */
public final class FtpServerDialogWifiBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    private FtpServerDialogWifiBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FtpServerDialogWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached so the root itself is returned, then adds it to parent only when
     * attachToParent is true.
     */
    @NonNull
    public static FtpServerDialogWifiBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ftp_server_dialog_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * No child lookups are needed, so bind only rejects a null root with a NullPointerException
     * and casts it; a root of another type throws ClassCastException.
     */
    @NonNull
    public static FtpServerDialogWifiBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FtpServerDialogWifiBinding((RelativeLayout) rootView);
    }
}
