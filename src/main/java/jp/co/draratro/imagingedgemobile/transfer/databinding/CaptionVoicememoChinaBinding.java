/*
 * Wraps the caption_voicememo_china resource, a LinearLayout root with a ToggleButton, a
 * LinearLayout around it named play_button_range, a SeekBar and three TextViews. The inflate
 * overloads build the tree and pass it to bind, which takes the root as
 * captionVoicememoChinaLayout, then resolves the six children in order and hands everything to the
 * private constructor. The first absent child stops binding with a NullPointerException naming its
 * id, so a binding only exists when every listed view was found.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * This class represents the layout resource caption_voicememo_china.
 */
public final class CaptionVoicememoChinaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout captionVoicememoChinaLayout;

    @NonNull
    public final ToggleButton playButton;

    @NonNull
    public final LinearLayout playButtonRange;

    @NonNull
    public final SeekBar seekbar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView voiceEndTime;

    @NonNull
    public final TextView voiceStartTime;

    private CaptionVoicememoChinaBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout captionVoicememoChinaLayout,
            @NonNull ToggleButton playButton, @NonNull LinearLayout playButtonRange,
            @NonNull SeekBar seekbar, @NonNull TextView titleText, @NonNull TextView voiceEndTime,
            @NonNull TextView voiceStartTime) {
        this.rootView = rootView;
        this.captionVoicememoChinaLayout = captionVoicememoChinaLayout;
        this.playButton = playButton;
        this.playButtonRange = playButtonRange;
        this.seekbar = seekbar;
        this.titleText = titleText;
        this.voiceEndTime = voiceEndTime;
        this.voiceStartTime = voiceStartTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CaptionVoicememoChinaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptionVoicememoChinaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated unattached and added with addView only on request, so the returned
        // root is always this layout's LinearLayout and never the parent; attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.caption_voicememo_china, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CaptionVoicememoChinaBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookup order fixes which id is reported when several views are missing: play_button is
        // checked first and voice_start_time last.
        missingId: {
            // Cast before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException even if every child is present; findChildViewById searches only
            // below the root, which is why the root is not looked up.
            LinearLayout captionVoicememoChinaLayout = (LinearLayout) rootView;

            id = R.id.play_button;
            ToggleButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.play_button_range;
            LinearLayout playButtonRange = ViewBindings.findChildViewById(rootView, id);
            if (playButtonRange == null) {
                break missingId;
            }

            id = R.id.seekbar;
            SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
            if (seekbar == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.voice_end_time;
            TextView voiceEndTime = ViewBindings.findChildViewById(rootView, id);
            if (voiceEndTime == null) {
                break missingId;
            }

            id = R.id.voice_start_time;
            TextView voiceStartTime = ViewBindings.findChildViewById(rootView, id);
            if (voiceStartTime == null) {
                break missingId;
            }

            return new CaptionVoicememoChinaBinding((LinearLayout) rootView,
                    captionVoicememoChinaLayout, playButton, playButtonRange, seekbar, titleText,
                    voiceEndTime, voiceStartTime);
        }
        // Example: if every view through seekbar is found but title_text is absent, id is
        // R.id.title_text here and getResourceName turns it into the name printed after the
        // message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
