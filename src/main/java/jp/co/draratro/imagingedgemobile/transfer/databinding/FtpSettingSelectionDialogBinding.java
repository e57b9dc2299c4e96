/*
 * Binds the ftp_setting_selection_dialog layout, a ScrollView root, to seventeen typed child
 * views: check boxes, text views, a seek bar, an edit field, a spinner and LinearLayout
 * containers. Both inflate overloads build the view tree, add it to a parent if asked, and pass it
 * to bind. bind looks up every child by id in a fixed order and builds the binding only when all
 * of them are found. If one is missing, only the first missing id in that order is reported, in a
 * NullPointerException. Callers then read or change the public fields directly, and the class
 * keeps no other state.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * {@link ViewBinding} class for {@link R.layout#ftp_setting_selection_dialog}.
 */
public final class FtpSettingSelectionDialogBinding implements ViewBinding {
    /**
     * Held privately and exposed through getRoot as a ScrollView; bind casts the given root only
     * after all seventeen lookups succeed.
     */
    @NonNull private final ScrollView rootView;

    /**
     * Every public field is final and set once by the private constructor, so after a successful
     * bind each field refers to a view inside rootView's tree.
     */
    @NonNull public final TextView ftpSettingFileSize;

    @NonNull public final TextView ftpSettingFileSizeLabel;

    @NonNull public final CheckBox ftpSettingHighPriorityUpload;

    @NonNull public final TextView ftpSettingHighPriorityUploadDescription;

    /**
     * Typed as LinearLayout, so bind casts the found view to that class; if the layout puts this
     * id on a view of another class, the result is a ClassCastException rather than the
     * missing-view exception.
     */
    @NonNull public final LinearLayout ftpSettingHighPriorityUploadSettings;

    @NonNull public final TextView ftpSettingSelectionHistoryNote;

    @NonNull public final CheckBox ftpSettingSelectionQualityCheck;

    @NonNull public final LinearLayout ftpSettingSelectionQualitySetting;

    @NonNull public final CheckBox ftpSettingSelectionResizeCheck;

    @NonNull public final TextView ftpSettingSelectionResizeQuality;

    /**
     * Typed as SeekBar, so the layout must put this id on a SeekBar or a subclass of it, or the
     * cast in bind fails.
     */
    @NonNull public final SeekBar ftpSettingSelectionResizeQualityBar;

    @NonNull public final LinearLayout ftpSettingSelectionResizeSetting;

    /**
     * Typed as EditText; like every field, it is cast in bind right after its lookup.
     */
    @NonNull public final EditText ftpSettingSelectionResizeSize;

    /**
     * Typed as Spinner; the view's adapter and selection are not touched here and are left to the
     * code that uses the binding.
     */
    @NonNull public final Spinner ftpSettingSelectionSpinner;

    @NonNull public final TextView ftpSettingSelectionText;

    @NonNull public final CheckBox ftpSettingSendVoiceMemo;

    @NonNull public final TextView ftpSettingSendVoiceMemoDescription;

    @Override
    @NonNull public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Private, so bind is the only way to create an instance, and it calls this constructor only
     * after every argument has been checked for null.
     */
    private FtpSettingSelectionDialogBinding(@NonNull ScrollView rootView, @NonNull TextView ftpSettingFileSize, @NonNull TextView ftpSettingFileSizeLabel, @NonNull CheckBox ftpSettingHighPriorityUpload, @NonNull TextView ftpSettingHighPriorityUploadDescription, @NonNull LinearLayout ftpSettingHighPriorityUploadSettings, @NonNull TextView ftpSettingSelectionHistoryNote, @NonNull CheckBox ftpSettingSelectionQualityCheck, @NonNull LinearLayout ftpSettingSelectionQualitySetting, @NonNull CheckBox ftpSettingSelectionResizeCheck, @NonNull TextView ftpSettingSelectionResizeQuality, @NonNull SeekBar ftpSettingSelectionResizeQualityBar, @NonNull LinearLayout ftpSettingSelectionResizeSetting, @NonNull EditText ftpSettingSelectionResizeSize, @NonNull Spinner ftpSettingSelectionSpinner, @NonNull TextView ftpSettingSelectionText, @NonNull CheckBox ftpSettingSendVoiceMemo, @NonNull TextView ftpSettingSendVoiceMemoDescription) {
        this.rootView = rootView;
        this.ftpSettingFileSize = ftpSettingFileSize;
        this.ftpSettingFileSizeLabel = ftpSettingFileSizeLabel;
        this.ftpSettingHighPriorityUpload = ftpSettingHighPriorityUpload;
        this.ftpSettingHighPriorityUploadDescription = ftpSettingHighPriorityUploadDescription;
        this.ftpSettingHighPriorityUploadSettings = ftpSettingHighPriorityUploadSettings;
        this.ftpSettingSelectionHistoryNote = ftpSettingSelectionHistoryNote;
        this.ftpSettingSelectionQualityCheck = ftpSettingSelectionQualityCheck;
        this.ftpSettingSelectionQualitySetting = ftpSettingSelectionQualitySetting;
        this.ftpSettingSelectionResizeCheck = ftpSettingSelectionResizeCheck;
        this.ftpSettingSelectionResizeQuality = ftpSettingSelectionResizeQuality;
        this.ftpSettingSelectionResizeQualityBar = ftpSettingSelectionResizeQualityBar;
        this.ftpSettingSelectionResizeSetting = ftpSettingSelectionResizeSetting;
        this.ftpSettingSelectionResizeSize = ftpSettingSelectionResizeSize;
        this.ftpSettingSelectionSpinner = ftpSettingSelectionSpinner;
        this.ftpSettingSelectionText = ftpSettingSelectionText;
        this.ftpSettingSendVoiceMemo = ftpSettingSendVoiceMemo;
        this.ftpSettingSendVoiceMemoDescription = ftpSettingSendVoiceMemoDescription;
    }

    @NonNull
    public static FtpSettingSelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no layout parameters from a parent and
        // is not attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FtpSettingSelectionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving the parent lets the inflater create layout parameters for it, while
        // attachToParent false stops the inflater from attaching. The conditional addView below
        // attaches it instead, so with attachToParent true and a null parent the call throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.ftp_setting_selection_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attaching, so a missing child is reported even though the root has
        // already been added to the parent.
        return bind(root);
    }

    @NonNull
    public static FtpSettingSelectionDialogBinding bind(@NonNull View rootView) {
        // Assigned in exactly one else branch, the one for the first lookup that returned null,
        // and read only by the throw at the end; on success the method returns before it is used.
        int id;
        // The lookups are nested in declaration order, each one running only if every earlier one
        // succeeded. This order decides which id is reported when several views are missing.
        TextView ftpSettingFileSize = (TextView) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_file_size);
        if (ftpSettingFileSize != null) {
            TextView ftpSettingFileSizeLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_file_size_label);
            if (ftpSettingFileSizeLabel != null) {
                CheckBox ftpSettingHighPriorityUpload = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_high_priority_upload);
                if (ftpSettingHighPriorityUpload != null) {
                    TextView ftpSettingHighPriorityUploadDescription = (TextView) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_high_priority_upload_description);
                    if (ftpSettingHighPriorityUploadDescription != null) {
                        LinearLayout ftpSettingHighPriorityUploadSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_high_priority_upload_settings);
                        if (ftpSettingHighPriorityUploadSettings != null) {
                            TextView ftpSettingSelectionHistoryNote = (TextView) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_history_note);
                            if (ftpSettingSelectionHistoryNote != null) {
                                CheckBox ftpSettingSelectionQualityCheck = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_quality_check);
                                if (ftpSettingSelectionQualityCheck != null) {
                                    LinearLayout ftpSettingSelectionQualitySetting = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_quality_setting);
                                    if (ftpSettingSelectionQualitySetting != null) {
                                        CheckBox ftpSettingSelectionResizeCheck = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_resize_check);
                                        if (ftpSettingSelectionResizeCheck != null) {
                                            TextView ftpSettingSelectionResizeQuality = (TextView) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_resize_quality);
                                            if (ftpSettingSelectionResizeQuality != null) {
                                                SeekBar ftpSettingSelectionResizeQualityBar = (SeekBar) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_resize_quality_bar);
                                                if (ftpSettingSelectionResizeQualityBar != null) {
                                                    LinearLayout ftpSettingSelectionResizeSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_resize_setting);
                                                    if (ftpSettingSelectionResizeSetting != null) {
                                                        EditText ftpSettingSelectionResizeSize = (EditText) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_resize_size);
                                                        if (ftpSettingSelectionResizeSize != null) {
                                                            Spinner ftpSettingSelectionSpinner = (Spinner) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_spinner);
                                                            if (ftpSettingSelectionSpinner != null) {
                                                                TextView ftpSettingSelectionText = (TextView) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_selection_text);
                                                                if (ftpSettingSelectionText != null) {
                                                                    CheckBox ftpSettingSendVoiceMemo = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_send_voice_memo);
                                                                    if (ftpSettingSendVoiceMemo != null) {
                                                                        TextView ftpSettingSendVoiceMemoDescription = (TextView) ViewBindings.findChildViewById(rootView, R.id.ftp_setting_send_voice_memo_description);
                                                                        if (ftpSettingSendVoiceMemoDescription != null) {
                                                                            // The root is cast to ScrollView only here, so a
                                                                            // wrong root class shows up only after every child
                                                                            // id has been found.
                                                                            return new FtpSettingSelectionDialogBinding((ScrollView) rootView, ftpSettingFileSize, ftpSettingFileSizeLabel, ftpSettingHighPriorityUpload, ftpSettingHighPriorityUploadDescription, ftpSettingHighPriorityUploadSettings, ftpSettingSelectionHistoryNote, ftpSettingSelectionQualityCheck, ftpSettingSelectionQualitySetting, ftpSettingSelectionResizeCheck, ftpSettingSelectionResizeQuality, ftpSettingSelectionResizeQualityBar, ftpSettingSelectionResizeSetting, ftpSettingSelectionResizeSize, ftpSettingSelectionSpinner, ftpSettingSelectionText, ftpSettingSendVoiceMemo, ftpSettingSendVoiceMemoDescription);
                                                                        }
                                                                        // Here every view up to ftp_setting_send_voice_memo
                                                                        // was found and only the description is missing.
                                                                        id = R.id.ftp_setting_send_voice_memo_description;
                                                                    } else {
                                                                        id = R.id.ftp_setting_send_voice_memo;
                                                                    }
                                                                } else {
                                                                    id = R.id.ftp_setting_selection_text;
                                                                }
                                                            } else {
                                                                id = R.id.ftp_setting_selection_spinner;
                                                            }
                                                        } else {
                                                            id = R.id.ftp_setting_selection_resize_size;
                                                        }
                                                    } else {
                                                        id = R.id.ftp_setting_selection_resize_setting;
                                                    }
                                                } else {
                                                    id = R.id.ftp_setting_selection_resize_quality_bar;
                                                }
                                            } else {
                                                id = R.id.ftp_setting_selection_resize_quality;
                                            }
                                        } else {
                                            // Example: if the file size, label, high-priority
                                            // views, history note and quality views are all found
                                            // but the resize check box is missing, this branch
                                            // sets id, and the later resize, spinner, text and
                                            // voice memo lookups never run.
                                            id = R.id.ftp_setting_selection_resize_check;
                                        }
                                    } else {
                                        id = R.id.ftp_setting_selection_quality_setting;
                                    }
                                } else {
                                    id = R.id.ftp_setting_selection_quality_check;
                                }
                            } else {
                                id = R.id.ftp_setting_selection_history_note;
                            }
                        } else {
                            id = R.id.ftp_setting_high_priority_upload_settings;
                        }
                    } else {
                        id = R.id.ftp_setting_high_priority_upload_description;
                    }
                } else {
                    id = R.id.ftp_setting_high_priority_upload;
                }
            } else {
                id = R.id.ftp_setting_file_size_label;
            }
        } else {
            // The outermost failure: when the first lookup fails, no other view is looked up, so
            // this id is reported whatever else is missing.
            id = R.id.ftp_setting_file_size;
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the
        // message, for example the name of ftp_setting_file_size when that view is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
