/*
 * Wraps one inflated ftp_history_item layout and keeps direct references to its fifteen child
 * views, so callers reach them without repeated lookups. Either inflate method builds the view
 * tree from that layout and hands its root to bind. bind finds each child by id, casts the root to
 * ConstraintLayout and calls the private constructor, and it can also be called on a tree inflated
 * elsewhere. Every reference is fixed once bind returns. If any required child is absent, bind
 * throws before a binding exists, so a returned instance never holds a null view.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * History item view binding.
 */
public final class FtpHistoryItemBinding implements ViewBinding {
    /**
     * Root of the inflated tree, held as ConstraintLayout because bind casts it to that type;
     * getRoot returns this same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ftpHistoryItemC2paStateCr;

    @NonNull
    public final ImageView ftpHistoryItemC2paStateSig;

    @NonNull
    public final ImageButton ftpHistoryItemCancel;

    @NonNull
    public final ImageView ftpHistoryItemImage;

    @NonNull
    public final AppCompatTextView ftpHistoryItemIptc1;

    @NonNull
    public final AppCompatTextView ftpHistoryItemIptc2;

    @NonNull
    public final AppCompatTextView ftpHistoryItemIptc3;

    /**
     * A child LinearLayout found by id below the root; it is a different view from the root
     * itself.
     */
    @NonNull
    public final LinearLayout ftpHistoryItemLayout;

    @NonNull
    public final AppCompatTextView ftpHistoryItemName;

    @NonNull
    public final ProgressBar ftpHistoryItemProgress;

    @NonNull
    public final AppCompatTextView ftpHistoryItemServer;

    @NonNull
    public final AppCompatTextView ftpHistoryItemStatus;

    @NonNull
    public final AppCompatTextView ftpHistoryItemStatusDate;

    @NonNull
    public final ImageView ftpHistoryVoicememoIcon;

    /**
     * Uses the view_item_checked id rather than an ftp_history_item prefix, and bind looks it up
     * last.
     */
    @NonNull
    public final ImageView viewItemChecked;

    /**
     * Private, so instances come only from bind, which has already checked every argument against
     * null; the arguments are stored as given.
     */
    private FtpHistoryItemBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull ImageView ftpHistoryItemC2paStateCr,
                                  @NonNull ImageView ftpHistoryItemC2paStateSig,
                                  @NonNull ImageButton ftpHistoryItemCancel,
                                  @NonNull ImageView ftpHistoryItemImage,
                                  @NonNull AppCompatTextView ftpHistoryItemIptc1,
                                  @NonNull AppCompatTextView ftpHistoryItemIptc2,
                                  @NonNull AppCompatTextView ftpHistoryItemIptc3,
                                  @NonNull LinearLayout ftpHistoryItemLayout,
                                  @NonNull AppCompatTextView ftpHistoryItemName,
                                  @NonNull ProgressBar ftpHistoryItemProgress,
                                  @NonNull AppCompatTextView ftpHistoryItemServer,
                                  @NonNull AppCompatTextView ftpHistoryItemStatus,
                                  @NonNull AppCompatTextView ftpHistoryItemStatusDate,
                                  @NonNull ImageView ftpHistoryVoicememoIcon,
                                  @NonNull ImageView viewItemChecked) {
        this.rootView = rootView;
        this.ftpHistoryItemC2paStateCr = ftpHistoryItemC2paStateCr;
        this.ftpHistoryItemC2paStateSig = ftpHistoryItemC2paStateSig;
        this.ftpHistoryItemCancel = ftpHistoryItemCancel;
        this.ftpHistoryItemImage = ftpHistoryItemImage;
        this.ftpHistoryItemIptc1 = ftpHistoryItemIptc1;
        this.ftpHistoryItemIptc2 = ftpHistoryItemIptc2;
        this.ftpHistoryItemIptc3 = ftpHistoryItemIptc3;
        this.ftpHistoryItemLayout = ftpHistoryItemLayout;
        this.ftpHistoryItemName = ftpHistoryItemName;
        this.ftpHistoryItemProgress = ftpHistoryItemProgress;
        this.ftpHistoryItemServer = ftpHistoryItemServer;
        this.ftpHistoryItemStatus = ftpHistoryItemStatus;
        this.ftpHistoryItemStatusDate = ftpHistoryItemStatusDate;
        this.ftpHistoryVoicememoIcon = ftpHistoryVoicememoIcon;
        this.viewItemChecked = viewItemChecked;
    }

    /**
     * Returns the object bind received, typed as ConstraintLayout through the covariant return, so
     * callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so LayoutInflater has no parent to resolve the root's layout_
     * attributes against, and the caller must place the returned root itself.
     */
    @NonNull
    public static FtpHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always tells LayoutInflater not to attach, because with attach on it returns the parent
     * rather than the new root, and bind needs the root. The root is added to parent afterwards
     * only when attachToParent is true, and in that case parent must not be null because addView
     * is called on it.
     */
    @NonNull
    public static FtpHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ftp_history_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its id in id. A null result breaks out of the labeled block, which
     * skips the constructor call and reaches the throw with id still naming the view that failed.
     * The root must be a ConstraintLayout, or the cast in the return throws ClassCastException.
     */
    @NonNull
    public static FtpHistoryItemBinding bind(@NonNull View rootView) {
        // Declared outside the block so that the code after the block can read the id of the
        // failed lookup.
        int id;
        missingId:
        {
            // Checks run in this fixed order and stop at the first absent view. For example, if
            // both the cancel button and the progress bar were absent, only
            // ftp_history_item_cancel would be reported.
            id = R.id.ftp_history_item_c2pa_state_cr;
            ImageView ftpHistoryItemC2paStateCr = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemC2paStateCr == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_c2pa_state_sig;
            ImageView ftpHistoryItemC2paStateSig = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemC2paStateSig == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_cancel;
            ImageButton ftpHistoryItemCancel = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemCancel == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_image;
            ImageView ftpHistoryItemImage = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemImage == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_iptc1;
            AppCompatTextView ftpHistoryItemIptc1 = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemIptc1 == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_iptc2;
            AppCompatTextView ftpHistoryItemIptc2 = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemIptc2 == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_iptc3;
            AppCompatTextView ftpHistoryItemIptc3 = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemIptc3 == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_layout;
            LinearLayout ftpHistoryItemLayout = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemLayout == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_name;
            AppCompatTextView ftpHistoryItemName = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemName == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_progress;
            ProgressBar ftpHistoryItemProgress = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemProgress == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_server;
            AppCompatTextView ftpHistoryItemServer = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemServer == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_status;
            AppCompatTextView ftpHistoryItemStatus = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemStatus == null) {
                break missingId;
            }

            id = R.id.ftp_history_item_status_date;
            AppCompatTextView ftpHistoryItemStatusDate = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryItemStatusDate == null) {
                break missingId;
            }

            id = R.id.ftp_history_voicememo_icon;
            ImageView ftpHistoryVoicememoIcon = ViewBindings.findChildViewById(rootView, id);
            if (ftpHistoryVoicememoIcon == null) {
                break missingId;
            }

            id = R.id.view_item_checked;
            ImageView viewItemChecked = ViewBindings.findChildViewById(rootView, id);
            if (viewItemChecked == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded, so every constructor argument is
            // non-null.
            return new FtpHistoryItemBinding((ConstraintLayout) rootView, ftpHistoryItemC2paStateCr,
                    ftpHistoryItemC2paStateSig, ftpHistoryItemCancel, ftpHistoryItemImage,
                    ftpHistoryItemIptc1, ftpHistoryItemIptc2, ftpHistoryItemIptc3,
                    ftpHistoryItemLayout, ftpHistoryItemName, ftpHistoryItemProgress,
                    ftpHistoryItemServer, ftpHistoryItemStatus, ftpHistoryItemStatusDate,
                    ftpHistoryVoicememoIcon, viewItemChecked);
        }
        // getResourceName expands the numeric id into its full package:type/entry name, ending for
        // example in id/ftp_history_item_name, so the message is readable. If the id is not in the
        // resource table, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout that lacks a required child ends bind with this exception, so callers never get
        // a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
