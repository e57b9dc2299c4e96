/*
 * Feeds the FTP import history list. update() reloads every row from FtpServerHistoryUtil's queued
 * import items. getView reuses rows and caches their child views in a ViewHolder stored as the
 * view tag. ViewHolder.update refills a row from one item, setting the voice memo icon, name,
 * client address, colours, status and thumbnail. Error and unsupported rows get a click listener
 * that asks the owning FtpServerHistoryComposable to show the error detail dialog.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailExecutorUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumImportState;

public class FtpServerHistoryListAdapter extends ArrayAdapter<FtpServerHistoryItem> {
    private final LayoutInflater mInflater;

    private final Context mContext;

    /**
     * Receives row clicks for failed imports through showErrorDetailDialog.
     */
    private final FtpServerHistoryComposable mComposable;

    /**
     * Looks up a row's child views once, at inflation, so later binds skip findViewById.
     */
    private class ViewHolder {
        private final LinearLayout mLinearLayout;

        private final ImageView mThumbnail;

        private final TextView mTitle;

        private final TextView mClient;

        private final TextView mStatus;

        private final TextView mDate;

        private final ImageView mVoiceMemoIcon;

        public ViewHolder(View parent) {
            mLinearLayout = parent.findViewById(R.id.ftp_server_history_item_layout);
            mThumbnail = parent.findViewById(R.id.ftp_server_history_item_image);
            mTitle = parent.findViewById(R.id.ftp_server_history_item_name);
            mClient = parent.findViewById(R.id.ftp_server_history_item_client);
            mStatus = parent.findViewById(R.id.ftp_server_history_item_status);
            mDate = parent.findViewById(R.id.ftp_server_history_item_status_date);
            mVoiceMemoIcon = parent.findViewById(R.id.ftp_server_history_voicememo_icon);
        }

        public void update(final FtpServerHistoryItem item) {
            // Rows are recycled, so the listener from a previously bound error item is cleared
            // first. updateStatus adds it back only for error and unsupported states.
            removeOnClickListener();

            showVoiceMemoIcon(item);

            updateFileName(item);

            updateClientIpAddress(item);

            updateColor(item);

            updateStatus(item);

            updateThumbnail(item);
        }

        /**
         * All six colours are read again on every bind. Error states use the error background and
         * text colours. The client line uses the secondary text colour; the other text uses the
         * primary colour.
         */
        private void updateColor(FtpServerHistoryItem item) {
            int backgroundNormal = ContextCompat.getColor(mContext, R.color.ftp_server_history_background);
            int backgroundError = ContextCompat.getColor(mContext, R.color.ftp_history_background_error);
            int textPrimaryNormal = ContextCompat.getColor(mContext, R.color.ftp_history_text_primary_normal);
            int textSecondaryNormal = ContextCompat.getColor(mContext, R.color.ftp_history_text_secondary_normal);
            int textPrimaryError = ContextCompat.getColor(mContext, R.color.ftp_history_text_primary_error);
            int textSecondaryError = ContextCompat.getColor(mContext, R.color.ftp_history_text_secondary_error);

            mLinearLayout.setBackgroundColor(item.getImportState().isError() ? backgroundError : backgroundNormal);
            mTitle.setTextColor(item.getImportState().isError() ? textPrimaryError : textPrimaryNormal);
            mStatus.setTextColor(item.getImportState().isError() ? textPrimaryError : textPrimaryNormal);
            mDate.setTextColor(item.getImportState().isError() ? textPrimaryError : textPrimaryNormal);
            mClient.setTextColor(item.getImportState().isError() ? textSecondaryError : textSecondaryNormal);
        }

        private void showVoiceMemoIcon(FtpServerHistoryItem item) {
            if (!item.getVoiceFilePath().isEmpty()) {
                mVoiceMemoIcon.setVisibility(View.VISIBLE);
            } else {
                mVoiceMemoIcon.setVisibility(View.GONE);
            }
        }

        private void updateFileName(FtpServerHistoryItem item) {
            String photoFileName = item.getPhotoFileName();
            mTitle.setText(photoFileName);
        }

        private void updateClientIpAddress(FtpServerHistoryItem item) {
            // A null address hides the client line. Otherwise it is shown again, because a
            // recycled row may have been hidden.
            if (item.getClientIpAddress() == null) {
                mClient.setVisibility(View.GONE);
                return;
            }

            mClient.setVisibility(View.VISIBLE);
            mClient.setText(item.getClientIpAddress());
        }

        private void updateStatus(FtpServerHistoryItem item) {
            int stringId;
            // Picks the status label and, for failed states, makes the row clickable.
            switch (item.getImportState()) {
                case IMPORTED:
                    stringId = R.string.str_ftp_server_history_import_complete;
                    break;

                // General failures and cancellations all show the same "import failed" label.
                case ERROR:
                case ERROR_FILE_FAILED:
                case ERROR_WIRELESS:
                case ERROR_STORAGE:
                case ERROR_TIMEOUT:
                case ERROR_NOT_SUPPORTED_OTHER_MAKER:
                case CANCELED:
                    addOnClickListener(item);
                    stringId = R.string.str_ftp_server_history_import_failed;
                    break;

                // Unsupported RAW, HEIF and other formats show the platform cancel string as their
                // label.
                case ERROR_NOT_SUPPORTED_RAW:
                case ERROR_NOT_SUPPORTED_HEIF:
                case ERROR_NOT_SUPPORTED_OTHER:
                    addOnClickListener(item);
                    stringId = android.R.string.cancel;
                    break;

                // An unlisted state returns before setting the status and date, so the row keeps
                // the texts from whatever item it showed before.
                default:
                    DebugLogger.w("unknown state");
                    return;
            }

            // Both formats follow the device's locale and 12/24-hour settings.
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(ServalApplication.getInstance());
            java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(ServalApplication.getInstance());

            String date = dateFormat.format(new Date(item.getCreatedDateTime()));
            String time = timeFormat.format(new Date(item.getCreatedDateTime()));

            mStatus.setText(ServalApplication.getInstance().getString(stringId));
            // The date and time are joined with one space, for example "1/2/2024 3:04 PM" in a US
            // locale.
            mDate.setText(date + " " + time);

        }

        private void updateThumbnail(FtpServerHistoryItem item) {
            // A file failure shows a fixed broken-image drawable instead of loading a thumbnail.
            if (item.getImportState() == EnumImportState.ERROR_FILE_FAILED) {
                mThumbnail.setImageResource(R.drawable.take1_asset_broaken_image);
            } else {
                String voiceFilePath = item.getVoiceFilePath();
                // Any other state builds a PhotoFile from the photo and voice paths, and
                // ThumbnailExecutorUtil loads its thumbnail into the row.
                PhotoFile photoFile = PhotoFile.createForImportHistory(item.getPhotoFilePath(), voiceFilePath);
                ThumbnailExecutorUtil.getInstance().setThumbnail(mThumbnail, photoFile);
            }
        }

        private void removeOnClickListener() {
            mLinearLayout.setOnClickListener(null);
        }

        private void addOnClickListener(final FtpServerHistoryItem item) {
            mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mComposable.showErrorDetailDialog(item);
                }
            });
        }
    }

    public FtpServerHistoryListAdapter(@NonNull Context context, @NonNull FtpServerHistoryComposable composable) {
        // Resource id 0 is passed because getView inflates its own layout rather than using
        // ArrayAdapter's default view.
        super(context, 0);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mComposable = composable;
    }

    /**
     * Replaces all rows with the current queued items. ArrayAdapter's clear and addAll notify the
     * list by default.
     */
    public void update() {
        ArrayList<FtpServerHistoryItem> items = FtpServerHistoryUtil.getInstance().getQueuedFtpImportItems();
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        // A new row is inflated and tagged with its holder only when there is no view to recycle.
        if (view == null) {
            view = mInflater.inflate(R.layout.ftp_server_history_item, parent, false);
            view.setTag(new ViewHolder(view));
        }

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.update(getItem(position));

        return view;
    }
}
