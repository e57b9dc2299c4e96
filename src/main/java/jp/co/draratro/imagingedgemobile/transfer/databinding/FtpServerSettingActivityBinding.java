/*
 * Binds the ftp_server_setting_activity layout, a ScrollView root with nine required children:
 * three ExEditText input fields, three TextView labels and three Buttons. inflate builds the tree,
 * and bind finds each child by id in a fixed order. A child that is absent ends bind with a
 * NullPointerException that names it. The binding only holds references; reading the fields and
 * handling button presses happen in the code that owns the binding.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;

/**
 * FTP server setting activity view binding.
 */
public final class FtpServerSettingActivityBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button passReset;

    /**
     * Typed as ExEditText, so the value returned by the lookup in bind is cast to that class. A
     * view of another class at this id would throw ClassCastException there.
     */
    @NonNull
    public final ExEditText passwordInputField;

    @NonNull
    public final TextView passwordLabel;

    @NonNull
    public final ExEditText portInputField;

    @NonNull
    public final TextView portLabel;

    @NonNull
    public final Button restorePortButton;

    @NonNull
    public final Button restoreUserButton;

    @NonNull
    public final ExEditText userInputField;

    @NonNull
    public final TextView userLabel;

    /**
     * Private, and reached only from bind once all nine lookups have returned non-null views.
     */
    private FtpServerSettingActivityBinding(@NonNull ScrollView rootView,
                                            @NonNull Button passReset,
                                            @NonNull ExEditText passwordInputField,
                                            @NonNull TextView passwordLabel,
                                            @NonNull ExEditText portInputField,
                                            @NonNull TextView portLabel,
                                            @NonNull Button restorePortButton,
                                            @NonNull Button restoreUserButton,
                                            @NonNull ExEditText userInputField,
                                            @NonNull TextView userLabel) {
        this.rootView = rootView;
        this.passReset = passReset;
        this.passwordInputField = passwordInputField;
        this.passwordLabel = passwordLabel;
        this.portInputField = portInputField;
        this.portLabel = portLabel;
        this.restorePortButton = restorePortButton;
        this.restoreUserButton = restoreUserButton;
        this.userInputField = userInputField;
        this.userLabel = userLabel;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FtpServerSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so the root itself is returned for bind, then adds it to parent
     * only when attachToParent is true; parent must be non-null in that case.
     */
    @NonNull
    public static FtpServerSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ftp_server_setting_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup stores its id before searching. A null result breaks to the throw, leaving id on
     * the child that was not found, and the root is cast to ScrollView only when every lookup
     * succeeds.
     */
    @NonNull
    public static FtpServerSettingActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The order here sets which view is reported. For example, if both port_label and
            // user_label were absent, the message would name port_label, because it is checked
            // first.
            id = R.id.pass_reset;
            Button passReset = ViewBindings.findChildViewById(rootView, id);
            if (passReset == null) {
                break missingId;
            }

            id = R.id.password_input_field;
            ExEditText passwordInputField = ViewBindings.findChildViewById(rootView, id);
            if (passwordInputField == null) {
                break missingId;
            }

            id = R.id.password_label;
            TextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
            if (passwordLabel == null) {
                break missingId;
            }

            id = R.id.port_input_field;
            ExEditText portInputField = ViewBindings.findChildViewById(rootView, id);
            if (portInputField == null) {
                break missingId;
            }

            id = R.id.port_label;
            TextView portLabel = ViewBindings.findChildViewById(rootView, id);
            if (portLabel == null) {
                break missingId;
            }

            id = R.id.restore_port_button;
            Button restorePortButton = ViewBindings.findChildViewById(rootView, id);
            if (restorePortButton == null) {
                break missingId;
            }

            id = R.id.restore_user_button;
            Button restoreUserButton = ViewBindings.findChildViewById(rootView, id);
            if (restoreUserButton == null) {
                break missingId;
            }

            id = R.id.user_input_field;
            ExEditText userInputField = ViewBindings.findChildViewById(rootView, id);
            if (userInputField == null) {
                break missingId;
            }

            id = R.id.user_label;
            TextView userLabel = ViewBindings.findChildViewById(rootView, id);
            if (userLabel == null) {
                break missingId;
            }

            // The root is cast only after all nine lookups succeed, so a missing child is reported
            // before a wrong root type would throw ClassCastException.
            return new FtpServerSettingActivityBinding((ScrollView) rootView, passReset,
                    passwordInputField, passwordLabel, portInputField, portLabel, restorePortButton,
                    restoreUserButton, userInputField, userLabel);
        }
        // getResourceName expands the numeric id into its full resource name so the message shows
        // which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
