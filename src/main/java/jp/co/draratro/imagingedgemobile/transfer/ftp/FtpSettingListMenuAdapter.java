/*
 * Adapter for the FTP settings menu list. The entry at DELETE_BUTTON_POSITION is disabled and
 * greyed while FTP uploads remain queued. isEnabled and ViewHolder.update ask UploadManager the
 * same question, so clickability and colour agree at each bind. The ViewHolder is stored as the
 * row's tag, so recycled rows skip findViewById.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager;

public class FtpSettingListMenuAdapter extends ArrayAdapter<String> {

    private static final int DELETE_BUTTON_POSITION = 3;
    private List<String> mItemList;
    private Context mContext;

    public FtpSettingListMenuAdapter(Context context, int layoutId, List<String> itemList) {
        super(context,layoutId, itemList);
        mContext = context;
        mItemList = itemList;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.ftp_setting_menu_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.update(mContext, position, mItemList);

        return convertView;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Every other position stays enabled. The delete entry is enabled only while the FTP
        // upload queue is empty.
        if (UploadManager.getInstance().isEmptyQueuedFtpUploadItems() || position != DELETE_BUTTON_POSITION) {
            return true;
        } else {
            return false;
        }
    }

    private static class ViewHolder {

        TextView mTextView;

        ViewHolder(View view) {
            mTextView = view.findViewById(R.id.ftp_setting_menu_list_item);
        }

        void update(Context context, int position, List<String> items) {
            mTextView.setText(items.get(position));
            if (!UploadManager.getInstance().isEmptyQueuedFtpUploadItems() && position == DELETE_BUTTON_POSITION) {
                mTextView.setTextColor(ContextCompat.getColor(context, R.color.ftp_setting_disable));
            } else {
                mTextView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_material_dark));
            }
        }
    }
}
