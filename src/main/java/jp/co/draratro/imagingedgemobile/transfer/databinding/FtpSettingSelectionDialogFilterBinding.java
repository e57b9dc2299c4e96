/*
 * Binds the ftp_setting_selection_dialog_filter layout, a ScrollView root, to one check box, three
 * radio buttons and the RadioGroup. inflate builds the tree, optionally attaches it to a parent,
 * and hands it to bind. bind checks each id in declaration order and throws a NullPointerException
 * naming the first one it cannot find. Selection state stays in the views themselves, and callers
 * read or set it through the public fields.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * {@link ViewBinding} class for {@link R.layout#ftp_setting_selection_dialog_filter}.
 */
public final class FtpSettingSelectionDialogFilterBinding implements ViewBinding {
    /**
     * Exposed through getRoot as a ScrollView; the cast in bind happens only after all five
     * children are found.
     */
    @NonNull private final ScrollView rootView;

    @NonNull public final CheckBox ftpHistoryFilterAvailable;

    @NonNull public final RadioButton ftpHistoryFilterCancel;

    @NonNull public final RadioButton ftpHistoryFilterCancelAndFail;

    @NonNull public final RadioButton ftpHistoryFilterFail;

    /**
     * Found by its own id like the buttons, and checked last, so a missing group is reported only
     * when every button and the check box exist.
     */
    @NonNull public final RadioGroup ftpHistoryFilterGroup;

    @Override
    @NonNull public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Private, so only bind creates instances, and only with all five views non-null.
     */
    private FtpSettingSelectionDialogFilterBinding(@NonNull ScrollView rootView, @NonNull CheckBox ftpHistoryFilterAvailable, @NonNull RadioButton ftpHistoryFilterCancel, @NonNull RadioButton ftpHistoryFilterCancelAndFail, @NonNull RadioButton ftpHistoryFilterFail, @NonNull RadioGroup ftpHistoryFilterGroup) {
        this.rootView = rootView;
        this.ftpHistoryFilterAvailable = ftpHistoryFilterAvailable;
        this.ftpHistoryFilterCancel = ftpHistoryFilterCancel;
        this.ftpHistoryFilterCancelAndFail = ftpHistoryFilterCancelAndFail;
        this.ftpHistoryFilterFail = ftpHistoryFilterFail;
        this.ftpHistoryFilterGroup = ftpHistoryFilterGroup;
    }

    @NonNull
    public static FtpSettingSelectionDialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FtpSettingSelectionDialogFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters; attaching happens through addView below,
        // which throws on a null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.ftp_setting_selection_dialog_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FtpSettingSelectionDialogFilterBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup runs only if the one before it succeeded, so the reported id is the first
        // missing one in this order.
        CheckBox ftpHistoryFilterAvailable = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.ftp_history_filter_available);
        if (ftpHistoryFilterAvailable != null) {
            RadioButton ftpHistoryFilterCancel = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.ftp_history_filter_cancel);
            if (ftpHistoryFilterCancel != null) {
                RadioButton ftpHistoryFilterCancelAndFail = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.ftp_history_filter_cancel_and_fail);
                if (ftpHistoryFilterCancelAndFail != null) {
                    RadioButton ftpHistoryFilterFail = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.ftp_history_filter_fail);
                    if (ftpHistoryFilterFail != null) {
                        RadioGroup ftpHistoryFilterGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, R.id.ftp_history_filter_group);
                        if (ftpHistoryFilterGroup != null) {
                            return new FtpSettingSelectionDialogFilterBinding((ScrollView) rootView, ftpHistoryFilterAvailable, ftpHistoryFilterCancel, ftpHistoryFilterCancelAndFail, ftpHistoryFilterFail, ftpHistoryFilterGroup);
                        }
                        // Reached when all three radio buttons and the check box were found but
                        // the group was not.
                        id = R.id.ftp_history_filter_group;
                    } else {
                        id = R.id.ftp_history_filter_fail;
                    }
                } else {
                    id = R.id.ftp_history_filter_cancel_and_fail;
                }
            } else {
                id = R.id.ftp_history_filter_cancel;
            }
        } else {
            // If the check box is missing, none of the radio views are looked up.
            id = R.id.ftp_history_filter_available;
        }
        // id always holds exactly one value set by the else branches above, because the success
        // path returns before this line.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
