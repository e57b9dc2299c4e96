/*
 * Binds the ftp_server_dialog_select layout, a ScrollView root holding one RadioGroup and five
 * RadioButtons, each kept as a final public field. inflate builds the tree and passes its root to
 * bind. bind looks up the six children in a fixed order and fails with a NullPointerException that
 * names the first one absent. Nothing here sets or reads which button is checked; the fields only
 * give callers direct access to the group and its buttons.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Server Dialog Select view binding.
 */
public final class FtpServerDialogSelectBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    /**
     * Found by id like the buttons; bind does not check that the buttons sit inside this group.
     */
    @NonNull
    public final RadioGroup netSelectRadio;

    @NonNull
    public final RadioButton radioEthernet;

    @NonNull
    public final RadioButton radioEthernetTethering;

    @NonNull
    public final RadioButton radioRndis;

    @NonNull
    public final RadioButton radioTethering;

    @NonNull
    public final RadioButton radioWiFi;

    /**
     * Private, and reached only from bind after all six lookups have returned non-null views.
     */
    private FtpServerDialogSelectBinding(@NonNull ScrollView rootView,
                                         @NonNull RadioGroup netSelectRadio,
                                         @NonNull RadioButton radioEthernet,
                                         @NonNull RadioButton radioEthernetTethering,
                                         @NonNull RadioButton radioRndis,
                                         @NonNull RadioButton radioTethering,
                                         @NonNull RadioButton radioWiFi) {
        this.rootView = rootView;
        this.netSelectRadio = netSelectRadio;
        this.radioEthernet = radioEthernet;
        this.radioEthernetTethering = radioEthernetTethering;
        this.radioRndis = radioRndis;
        this.radioTethering = radioTethering;
        this.radioWiFi = radioWiFi;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FtpServerDialogSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so that the new root, not the parent, is returned for bind. When
     * attachToParent is true, the root is added to parent afterwards, so parent must not be null
     * in that case.
     */
    @NonNull
    public static FtpServerDialogSelectBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ftp_server_dialog_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ScrollView, or the cast in the return throws ClassCastException. A
     * missing child is reported before that cast is reached.
     */
    @NonNull
    public static FtpServerDialogSelectBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Ids are checked in this order. For example, with radioRndis and radioWiFi both
            // absent, the message names only radioRndis.
            id = R.id.netSelectRadio;
            RadioGroup netSelectRadio = ViewBindings.findChildViewById(rootView, id);
            if (netSelectRadio == null) {
                break missingId;
            }

            id = R.id.radioEthernet;
            RadioButton radioEthernet = ViewBindings.findChildViewById(rootView, id);
            if (radioEthernet == null) {
                break missingId;
            }

            id = R.id.radioEthernetTethering;
            RadioButton radioEthernetTethering = ViewBindings.findChildViewById(rootView, id);
            if (radioEthernetTethering == null) {
                break missingId;
            }

            id = R.id.radioRndis;
            RadioButton radioRndis = ViewBindings.findChildViewById(rootView, id);
            if (radioRndis == null) {
                break missingId;
            }

            id = R.id.radioTethering;
            RadioButton radioTethering = ViewBindings.findChildViewById(rootView, id);
            if (radioTethering == null) {
                break missingId;
            }

            id = R.id.radioWiFi;
            RadioButton radioWiFi = ViewBindings.findChildViewById(rootView, id);
            if (radioWiFi == null) {
                break missingId;
            }

            return new FtpServerDialogSelectBinding((ScrollView) rootView, netSelectRadio,
                    radioEthernet, radioEthernetTethering, radioRndis, radioTethering,
                    radioWiFi);
        }
        // id still holds the lookup that failed, and getResourceName expands it to the full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
