/*
 * Wraps the caption_voicememo_preview resource, a LinearLayout root with a ToggleButton, a
 * LinearLayout named play_button_range, a SeekBar, an ImageButton and three TextViews. The inflate
 * overloads build the tree and pass it to bind, which takes the root as
 * captionVoicememoPreviewLayout, resolves the seven children in a fixed order and hands all of
 * them to the private constructor. A NullPointerException naming the first absent id stops
 * binding, so every public field of a returned binding is non-null.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
 * This class represents the layout resource caption_voicememo_preview.
 */
public final class CaptionVoicememoPreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout captionVoicememoPreviewLayout;

    @NonNull
    public final ToggleButton playButton;

    @NonNull
    public final LinearLayout playButtonRange;

    @NonNull
    public final SeekBar seekbar;

    @NonNull
    public final ImageButton stopButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView voiceEndTime;

    @NonNull
    public final TextView voiceStartTime;

    private CaptionVoicememoPreviewBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout captionVoicememoPreviewLayout, @NonNull ToggleButton playButton,
            @NonNull LinearLayout playButtonRange, @NonNull SeekBar seekbar,
            @NonNull ImageButton stopButton, @NonNull TextView titleText,
            @NonNull TextView voiceEndTime, @NonNull TextView voiceStartTime) {
        this.rootView = rootView;
        this.captionVoicememoPreviewLayout = captionVoicememoPreviewLayout;
        this.playButton = playButton;
        this.playButtonRange = playButtonRange;
        this.seekbar = seekbar;
        this.stopButton = stopButton;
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
    public static CaptionVoicememoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptionVoicememoPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so the returned view is this layout's
        // LinearLayout root; addView then attaches it only when asked, and requires a non-null
        // parent in that case.
        View root = inflater.inflate(R.layout.caption_voicememo_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CaptionVoicememoPreviewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // id is set before each lookup, so a break leaves it at the first missing child in the
        // order play_button, play_button_range, seekbar, stop_button, title_text, voice_end_time,
        // voice_start_time.
        missingId: {
            // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
            // before any child is checked; findChildViewById looks only below the root and could
            // not find it.
            LinearLayout captionVoicememoPreviewLayout = (LinearLayout) rootView;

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

            id = R.id.stop_button;
            ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
            if (stopButton == null) {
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

            return new CaptionVoicememoPreviewBinding((LinearLayout) rootView,
                    captionVoicememoPreviewLayout, playButton, playButtonRange, seekbar, stopButton,
                    titleText, voiceEndTime, voiceStartTime);
        }
        // Example: if the first three views exist but stop_button does not, id is R.id.stop_button
        // and its resource name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
