/*
 * Binds the ftp_server_history_item layout, a LinearLayout root with six required child views. The
 * root is also exposed a second time as ftpServerHistoryItemLayout. inflate builds the tree, and
 * bind fills the fields by looking up the children by id in a fixed order; the first absent child
 * is named in a NullPointerException. Unlike the other fields, the layout field is taken straight
 * from the root rather than looked up, so getRoot and ftpServerHistoryItemLayout return the same
 * object.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * FTP server history item view binding.
 */
public final class FtpServerHistoryItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView ftpServerHistoryItemClient;

    @NonNull
    public final ImageView ftpServerHistoryItemImage;

    /**
     * Same object as rootView, so a change made through either reference affects the one root
     * view.
     */
    @NonNull
    public final LinearLayout ftpServerHistoryItemLayout;

    @NonNull
    public final TextView ftpServerHistoryItemName;

    @NonNull
    public final TextView ftpServerHistoryItemStatus;

    @NonNull
    public final TextView ftpServerHistoryItemStatusDate;

    @NonNull
    public final ImageView ftpServerHistoryVoicememoIcon;

    /**
     * Receives the root twice, as rootView and as ftpServerHistoryItemLayout, and bind passes the
     * same reference for both.
     */
    private FtpServerHistoryItemBinding(@NonNull LinearLayout rootView,
                                        @NonNull TextView ftpServerHistoryItemClient,
                                        @NonNull ImageView ftpServerHistoryItemImage,
                                        @NonNull LinearLayout ftpServerHistoryItemLayout,
                                        @NonNull TextView ftpServerHistoryItemName,
                                        @NonNull TextView ftpServerHistoryItemStatus,
                                        @NonNull TextView ftpServerHistoryItemStatusDate,
                                        @NonNull ImageView ftpServerHistoryVoicememoIcon) {
        this.rootView = rootView;
        this.ftpServerHistoryItemClient = ftpServerHistoryItemClient;
        this.ftpServerHistoryItemImage = ftpServerHistoryItemImage;
        this.ftpServerHistoryItemLayout = ftpServerHistoryItemLayout;
        this.ftpServerHistoryItemName = ftpServerHistoryItemName;
        this.ftpServerHistoryItemStatus = ftpServerHistoryItemStatus;
        this.ftpServerHistoryItemStatusDate = ftpServerHistoryItemStatusDate;
        this.ftpServerHistoryVoicememoIcon = ftpServerHistoryVoicememoIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FtpServerHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to LayoutInflater so the new root, not the parent, is returned for bind. When
     * attachToParent is true, the root is then added to parent, which must not be null in that
     * case.
     */
    @NonNull
    public static FtpServerHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ftp_server_history_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * ViewBindings.findChildViewById searches only the views below rootView, so it could never
     * return the root itself; that is why the layout field is taken by a direct cast. The root
     * must be a LinearLayout. The first cast runs after the client and image lookups, so with
     * those two present, a root of another type throws ClassCastException before any later missing
     * child could be reported.
     */
    @NonNull
    public static FtpServerHistoryItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ftp_server_history_item_client;
            TextView ftpServerHistoryItemClient = ViewBindings.findChildViewById(rootView, id);
            if (ftpServerHistoryItemClient == null) {
                break missingId;
            }

            id = R.id.ftp_server_history_item_image;
            ImageView ftpServerHistoryItemImage = ViewBindings.findChildViewById(rootView, id);
            if (ftpServerHistoryItemImage == null) {
                break missingId;
            }

            // The layout item is the root view itself.
            LinearLayout ftpServerHistoryItemLayout = (LinearLayout) rootView;

            // The layout step assigns no id, so if this lookup fails, id names
            // ftp_server_history_item_name.
            id = R.id.ftp_server_history_item_name;
            TextView ftpServerHistoryItemName = ViewBindings.findChildViewById(rootView, id);
            if (ftpServerHistoryItemName == null) {
                break missingId;
            }

            id = R.id.ftp_server_history_item_status;
            TextView ftpServerHistoryItemStatus = ViewBindings.findChildViewById(rootView, id);
            if (ftpServerHistoryItemStatus == null) {
                break missingId;
            }

            id = R.id.ftp_server_history_item_status_date;
            TextView ftpServerHistoryItemStatusDate = ViewBindings.findChildViewById(rootView, id);
            if (ftpServerHistoryItemStatusDate == null) {
                break missingId;
            }

            // Lookups stop at the first failure. For example, with both the status date and the
            // voice memo icon absent, only ftp_server_history_item_status_date is reported.
            id = R.id.ftp_server_history_voicememo_icon;
            ImageView ftpServerHistoryVoicememoIcon = ViewBindings.findChildViewById(rootView, id);
            if (ftpServerHistoryVoicememoIcon == null) {
                break missingId;
            }

            // The root is passed both as itself and, through the earlier cast, as the layout
            // field.
            return new FtpServerHistoryItemBinding((LinearLayout) rootView, ftpServerHistoryItemClient,
                    ftpServerHistoryItemImage, ftpServerHistoryItemLayout, ftpServerHistoryItemName,
                    ftpServerHistoryItemStatus, ftpServerHistoryItemStatusDate,
                    ftpServerHistoryVoicememoIcon);
        }
        // id still holds the failed lookup, and getResourceName turns it into the full resource
        // name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
