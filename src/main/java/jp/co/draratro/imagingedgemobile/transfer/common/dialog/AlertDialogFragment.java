/*
 * Options go from Builder to dialog in two ways: resource ids and param go into the arguments
 * Bundle, which the system keeps, while listeners are plain fields, which are lost when the
 * fragment is recreated. onCreate restores the shown flag and, for any listener still null, falls
 * back to the host; onCreateDialog then builds the AlertDialog from the arguments alone. The shown
 * flag is saved in onSaveInstanceState so the first-show report happens once per dialog, not once
 * per fragment instance.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * An AlertDialog kept in a DialogFragment, so it survives a configuration change. Title, custom
 * view, button texts and the caller's param Bundle travel in the fragment arguments. Button
 * clicks and each show of the dialog are reported to the listeners together with param.
 * After the fragment is recreated, listeners that were lost are taken from the parent fragment
 * or the activity when they implement the interfaces.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Receives the button clicks. which is one of DialogInterface.BUTTON_*.
     */
    public interface OnItemClickListener {
        void onItemClick(AlertDialogFragment dialogFragment, int which, Bundle param);
    }

    /**
     * Called each time the dialog is shown. isFirst is true only for the first show of this
     * fragment, not after it is recreated.
     */
    public interface OnShowDialogListener {
        void onShowDialog(AlertDialogFragment dialogFragment, Bundle param, boolean isFirst);
    }

    /**
     * Argument keys; an option is applied only when its key is present.
     */
    private static final String ARG_TITLE_ID = "title_id";
    private static final String ARG_VIEW_ID = "view_id";
    private static final String ARG_POSITIVE_TEXT_ID = "positive_text_id";
    private static final String ARG_NEGATIVE_TEXT_ID = "negative_text_id";
    private static final String ARG_PARAM = "param";
    private static final String STATE_SHOWN = "shown";

    /**
     * Not kept in the arguments, so after recreation they start null until onCreate fills them.
     */
    private OnItemClickListener mPositiveListener;
    private OnItemClickListener mNegativeListener;
    private OnShowDialogListener mShowListener;
    /**
     * Becomes true on the first show; the saved copy keeps it true across recreation.
     */
    private boolean mShown = false;

    /**
     * Builds the arguments and listeners of an AlertDialogFragment.
     */
    public static class Builder {
        private final Bundle mArgs = new Bundle();
        private OnItemClickListener mPositiveListener;
        private OnItemClickListener mNegativeListener;
        private OnShowDialogListener mShowListener;

        public Builder(Context context) {
        }

        public Builder setTitle(int titleId) {
            mArgs.putInt(ARG_TITLE_ID, titleId);
            return this;
        }

        public Builder setViewId(int viewId) {
            mArgs.putInt(ARG_VIEW_ID, viewId);
            return this;
        }

        /**
         * param may be null; the listeners then receive null.
         */
        public Builder setParam(Bundle param) {
            mArgs.putBundle(ARG_PARAM, param);
            return this;
        }

        /**
         * The button appears whenever a text id is set, even with a null listener; a click then
         * calls nothing unless onCreate found a host listener.
         */
        public Builder setPositiveButton(int textId, OnItemClickListener listener) {
            mArgs.putInt(ARG_POSITIVE_TEXT_ID, textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnItemClickListener listener) {
            mArgs.putInt(ARG_NEGATIVE_TEXT_ID, textId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setOnShowDialogListener(OnShowDialogListener listener) {
            mShowListener = listener;
            return this;
        }

        /**
         * Listeners are handed over directly, so they last only as long as this fragment instance.
         */
        public AlertDialogFragment create() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setArguments(mArgs);
            fragment.mPositiveListener = mPositiveListener;
            fragment.mNegativeListener = mNegativeListener;
            fragment.mShowListener = mShowListener;
            return fragment;
        }

        public AlertDialogFragment show(FragmentManager manager, String tag) {
            AlertDialogFragment fragment = create();
            fragment.show(manager, tag);
            return fragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mShown = savedInstanceState.getBoolean(STATE_SHOWN);
        }
        // A nested dialog reports to its parent fragment, otherwise to the activity.
        Object host = getParentFragment() != null ? getParentFragment() : getActivity();
        // One host fills both button listeners and tells them apart by which, BUTTON_POSITIVE or
        // BUTTON_NEGATIVE; listeners given to the Builder take precedence.
        if (mPositiveListener == null && host instanceof OnItemClickListener) {
            mPositiveListener = (OnItemClickListener) host;
        }
        if (mNegativeListener == null && host instanceof OnItemClickListener) {
            mNegativeListener = (OnItemClickListener) host;
        }
        if (mShowListener == null && host instanceof OnShowDialogListener) {
            mShowListener = (OnShowDialogListener) host;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Throws when there are no arguments, so a fragment made without Builder.create fails
        // here.
        Bundle args = requireArguments();
        final Bundle param = args.getBundle(ARG_PARAM);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // No title id means no title; the same holds for the view and each button.
        if (args.containsKey(ARG_TITLE_ID)) {
            builder.setTitle(args.getInt(ARG_TITLE_ID));
        }
        if (args.containsKey(ARG_VIEW_ID)) {
            builder.setView(args.getInt(ARG_VIEW_ID));
        }
        if (args.containsKey(ARG_POSITIVE_TEXT_ID)) {
            // The lambda reads the field at click time, so a listener set in onCreate is used.
            builder.setPositiveButton(args.getInt(ARG_POSITIVE_TEXT_ID), (dialog, which) -> {
                if (mPositiveListener != null) {
                    mPositiveListener.onItemClick(this, which, param);
                }
            });
        }
        if (args.containsKey(ARG_NEGATIVE_TEXT_ID)) {
            builder.setNegativeButton(args.getInt(ARG_NEGATIVE_TEXT_ID), (dialog, which) -> {
                if (mNegativeListener != null) {
                    mNegativeListener.onItemClick(this, which, param);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener((DialogInterface d) -> {
            // isFirst is true only while mShown is still false; e.g. shown, rotated, shown again
            // gives true, then false.
            boolean isFirst = !mShown;
            mShown = true;
            if (mShowListener != null) {
                mShowListener.onShowDialog(this, param, isFirst);
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here and read back in onCreate.
        outState.putBoolean(STATE_SHOWN, mShown);
    }
}
