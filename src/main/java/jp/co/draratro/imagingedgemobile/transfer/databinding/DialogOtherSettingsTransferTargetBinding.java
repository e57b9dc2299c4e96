/*
 * Binds the dialog_other_settings_transfer_target layout to typed final fields: a ScrollView root
 * holding two plain separator Views, three CheckBoxes, five RadioButtons and two RadioGroups. The
 * inflate overloads inflate the layout and pass its root to bind, which callers may also use on an
 * existing root; bind resolves all twelve children in a fixed order and only then calls the
 * private constructor. Because bind throws on the first id it cannot resolve, an instance never
 * carries a null view, and the public fields cannot be reassigned afterwards.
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
 * A view binding class that completes View binding of
 * layout/dialog_other_settings_transfer_target.xml
 */
public final class DialogOtherSettingsTransferTargetBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * Typed as View, so any widget class under this id satisfies the lookup; the same holds for
     * secondSeparatorLine.
     */
    @NonNull
    public final View firstSeparatorLine;

    @NonNull
    public final CheckBox ftpSettingNotChange;

    @NonNull
    public final CheckBox ftpSettingsImageOnly;

    @NonNull
    public final CheckBox ftpSettingsVideoOnly;

    @NonNull
    public final RadioButton radioButtonImageAll;

    @NonNull
    public final RadioButton radioButtonImageProtect;

    @NonNull
    public final RadioButton radioButtonVideoAll;

    @NonNull
    public final RadioButton radioButtonVideoProtect;

    @NonNull
    public final RadioButton radioButtonVideoShot;

    /**
     * The groups and the radio buttons are bound as independent fields; bind checks only that each
     * id exists under the root, not which group holds which button.
     */
    @NonNull
    public final RadioGroup radioGroupImage;

    @NonNull
    public final RadioGroup radioGroupVideo;

    @NonNull
    public final View secondSeparatorLine;

    /**
     * Private; its thirteen parameters are the root followed by the twelve children in lookup
     * order, and it stores them as given because bind has already checked them.
     */
    private DialogOtherSettingsTransferTargetBinding(@NonNull ScrollView rootView,
                                                     @NonNull View firstSeparatorLine,
                                                     @NonNull CheckBox ftpSettingNotChange,
                                                     @NonNull CheckBox ftpSettingsImageOnly,
                                                     @NonNull CheckBox ftpSettingsVideoOnly,
                                                     @NonNull RadioButton radioButtonImageAll,
                                                     @NonNull RadioButton radioButtonImageProtect,
                                                     @NonNull RadioButton radioButtonVideoAll,
                                                     @NonNull RadioButton radioButtonVideoProtect,
                                                     @NonNull RadioButton radioButtonVideoShot,
                                                     @NonNull RadioGroup radioGroupImage,
                                                     @NonNull RadioGroup radioGroupVideo,
                                                     @NonNull View secondSeparatorLine) {
        this.rootView = rootView;
        this.firstSeparatorLine = firstSeparatorLine;
        this.ftpSettingNotChange = ftpSettingNotChange;
        this.ftpSettingsImageOnly = ftpSettingsImageOnly;
        this.ftpSettingsVideoOnly = ftpSettingsVideoOnly;
        this.radioButtonImageAll = radioButtonImageAll;
        this.radioButtonImageProtect = radioButtonImageProtect;
        this.radioButtonVideoAll = radioButtonVideoAll;
        this.radioButtonVideoProtect = radioButtonVideoProtect;
        this.radioButtonVideoShot = radioButtonVideoShot;
        this.radioGroupImage = radioGroupImage;
        this.radioGroupVideo = radioGroupVideo;
        this.secondSeparatorLine = secondSeparatorLine;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogOtherSettingsTransferTargetBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attachment, so the root has no container
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOtherSettingsTransferTargetBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent,
                                                                   boolean attachToParent) {
        // Attach false keeps the return value as this layout's root instead of parent, which bind
        // needs; parent still informs the root's layout params.
        View root = inflater.inflate(R.layout.dialog_other_settings_transfer_target, parent,
                false);
        // Attaching is done here instead; with attachToParent true, a null parent makes addView
        // throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogOtherSettingsTransferTargetBinding bind(@NonNull View rootView) {
        int id;
        // Ids are checked in alphabetical order of their names, and each is written to id before
        // its lookup, so when several views are absent the one reported is the earliest in this
        // order.
        missingId: {
            id = R.id.first_separator_line;
            View firstSeparatorLine = ViewBindings.findChildViewById(rootView, id);
            if (firstSeparatorLine == null) {
                break missingId;
            }

            id = R.id.ftp_setting_not_change;
            // The generic lookup is cast to CheckBox by the assignment; a view of another class
            // under this id throws ClassCastException instead of breaking.
            CheckBox ftpSettingNotChange = ViewBindings.findChildViewById(rootView, id);
            if (ftpSettingNotChange == null) {
                break missingId;
            }

            id = R.id.ftp_settings_image_only;
            CheckBox ftpSettingsImageOnly = ViewBindings.findChildViewById(rootView, id);
            if (ftpSettingsImageOnly == null) {
                break missingId;
            }

            id = R.id.ftp_settings_video_only;
            CheckBox ftpSettingsVideoOnly = ViewBindings.findChildViewById(rootView, id);
            if (ftpSettingsVideoOnly == null) {
                break missingId;
            }

            id = R.id.radio_button_image_all;
            RadioButton radioButtonImageAll = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonImageAll == null) {
                break missingId;
            }

            id = R.id.radio_button_image_protect;
            RadioButton radioButtonImageProtect = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonImageProtect == null) {
                break missingId;
            }

            id = R.id.radio_button_video_all;
            RadioButton radioButtonVideoAll = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonVideoAll == null) {
                break missingId;
            }

            id = R.id.radio_button_video_protect;
            RadioButton radioButtonVideoProtect = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonVideoProtect == null) {
                break missingId;
            }

            id = R.id.radio_button_video_shot;
            RadioButton radioButtonVideoShot = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonVideoShot == null) {
                break missingId;
            }

            id = R.id.radio_group_image;
            RadioGroup radioGroupImage = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupImage == null) {
                break missingId;
            }

            id = R.id.radio_group_video;
            RadioGroup radioGroupVideo = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupVideo == null) {
                break missingId;
            }

            id = R.id.second_separator_line;
            View secondSeparatorLine = ViewBindings.findChildViewById(rootView, id);
            if (secondSeparatorLine == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeed; rootView must itself be a ScrollView
            // or the cast throws.
            return new DialogOtherSettingsTransferTargetBinding((ScrollView) rootView,
                    firstSeparatorLine, ftpSettingNotChange, ftpSettingsImageOnly,
                    ftpSettingsVideoOnly, radioButtonImageAll, radioButtonImageProtect,
                    radioButtonVideoAll, radioButtonVideoProtect, radioButtonVideoShot,
                    radioGroupImage, radioGroupVideo, secondSeparatorLine);
        }
        // Example: if both radio_group_video and second_separator_line are absent, the first ten
        // checks pass, the eleventh breaks with id set to radio_group_video, and only that name
        // appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
