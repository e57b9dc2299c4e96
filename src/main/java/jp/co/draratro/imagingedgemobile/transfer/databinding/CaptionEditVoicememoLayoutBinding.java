/*
 * Holds typed references to the views of the caption_edit_voicememo_layout resource so callers can
 * reach them without repeated id lookups. Either inflate overload builds the view tree and hands
 * it to bind, which resolves each required child by id and passes them all to the private
 * constructor; callers may also call bind directly on a tree they inflated themselves. The root
 * must be a LinearLayout, and captionEditVoicememoLayout is that same root object, not a child.
 * All fields are final, so a binding reflects the tree as it was when bound.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * This class represents the layout resource caption_edit_voicememo_layout.
 */
public final class CaptionEditVoicememoLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout captionEditVoicememoLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageButton voiceCopyButton;

    @NonNull
    public final ImageButton voicePreviewButton;

    @NonNull
    public final ProgressBar voicememoIndicator;

    @NonNull
    public final TextView voicememoText;

    @NonNull
    public final LinearLayout voicememoTextLayout;

    @NonNull
    public final NestedScrollView voicememoTextScrollview;

    private CaptionEditVoicememoLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout captionEditVoicememoLayout, @NonNull TextView titleText,
            @NonNull ImageButton voiceCopyButton, @NonNull ImageButton voicePreviewButton,
            @NonNull ProgressBar voicememoIndicator, @NonNull TextView voicememoText,
            @NonNull LinearLayout voicememoTextLayout,
            @NonNull NestedScrollView voicememoTextScrollview) {
        this.rootView = rootView;
        this.captionEditVoicememoLayout = captionEditVoicememoLayout;
        this.titleText = titleText;
        this.voiceCopyButton = voiceCopyButton;
        this.voicePreviewButton = voicePreviewButton;
        this.voicememoIndicator = voicememoIndicator;
        this.voicememoText = voicememoText;
        this.voicememoTextLayout = voicememoTextLayout;
        this.voicememoTextScrollview = voicememoTextScrollview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CaptionEditVoicememoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the tree comes back unattached and the caller must
        // add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptionEditVoicememoLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so the inflater never attaches on its own and returns this layout's root
        // rather than the parent; attachment is done only by the explicit addView below.
        View root = inflater.inflate(R.layout.caption_edit_voicememo_layout, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CaptionEditVoicememoLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each step stores the id before the lookup so that, after any break, id names exactly the
        // view that was not found; views are checked in the order listed, and only the first
        // missing one is reported.
        missingId: {
            // The root is taken as this field without a lookup, because findChildViewById searches
            // only below the root; a root that is not a LinearLayout fails here with
            // ClassCastException before any child is checked.
            LinearLayout captionEditVoicememoLayout = (LinearLayout) rootView;

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.voice_copy_button;
            ImageButton voiceCopyButton = ViewBindings.findChildViewById(rootView, id);
            if (voiceCopyButton == null) {
                break missingId;
            }

            id = R.id.voice_preview_button;
            ImageButton voicePreviewButton = ViewBindings.findChildViewById(rootView, id);
            if (voicePreviewButton == null) {
                break missingId;
            }

            id = R.id.voicememo_indicator;
            ProgressBar voicememoIndicator = ViewBindings.findChildViewById(rootView, id);
            if (voicememoIndicator == null) {
                break missingId;
            }

            id = R.id.voicememo_text;
            TextView voicememoText = ViewBindings.findChildViewById(rootView, id);
            if (voicememoText == null) {
                break missingId;
            }

            id = R.id.voicememo_text_layout;
            LinearLayout voicememoTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (voicememoTextLayout == null) {
                break missingId;
            }

            id = R.id.voicememo_text_scrollview;
            NestedScrollView voicememoTextScrollview = ViewBindings.findChildViewById(rootView, id);
            if (voicememoTextScrollview == null) {
                break missingId;
            }

            return new CaptionEditVoicememoLayoutBinding((LinearLayout) rootView,
                    captionEditVoicememoLayout, titleText, voiceCopyButton, voicePreviewButton,
                    voicememoIndicator, voicememoText, voicememoTextLayout, voicememoTextScrollview);
        }
        // Example: if title_text is found but voice_copy_button is not, id still holds
        // R.id.voice_copy_button and the message ends with a name of the form
        // package:id/voice_copy_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
