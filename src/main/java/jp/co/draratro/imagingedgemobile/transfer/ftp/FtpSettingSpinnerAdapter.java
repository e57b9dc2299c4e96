/*
 * Adapter that feeds strings to a spinner in the FTP setting selection dialog, with separate
 * layouts for the closed view and the dropdown rows. Items come only from setItem. It must run
 * before the spinner queries the adapter, since mItemList starts null and getCount reads its
 * length. Recycled views are reused, and only their text is replaced.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.draratro.imagingedgemobile.transfer.R;

public class FtpSettingSpinnerAdapter extends BaseAdapter {
    Activity mActivity;
    private String[] mItemList;

    public FtpSettingSpinnerAdapter(Activity activity) {
        this.mActivity = activity;
        mItemList = null;
    }

    public void setItem(String[] itemsList) {
        mItemList = itemsList;
    }

    @Override
    public int getCount() {
        return mItemList.length;
    }

    @Override
    public Object getItem(int position) {
        return mItemList[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item ID is 0, so positions are the only way to tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.ftp_setting_selection_dialog_spinner_item, null);
        }

        String item = mItemList[position];

        TextView textView = (TextView) convertView.findViewById(R.id.spinner_item);
        textView.setText(item);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.ftp_setting_selection_dialog_spinner_dropdown, null);
        }

        String item = mItemList[position];

        TextView textView = (TextView) convertView.findViewById(R.id.spinner_dropdown);
        textView.setText(item);

        return convertView;
    }


}
