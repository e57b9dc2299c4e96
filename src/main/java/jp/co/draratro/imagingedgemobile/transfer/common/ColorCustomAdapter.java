/*
 * Spinner adapter over a string array whose layouts and text colors depend on a Type. The
 * constructor picks the caption-edit layouts or the platform spinner layouts. getView colors the
 * closed spinner text by type, and getDropDownView paints a trailing settings row in the accent
 * color. It also draws a check mark on the row last passed to updateChecked.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.ble.BleUtils;

public class ColorCustomAdapter extends ArrayAdapter<String> {

    private Type mType;
    /**
     * Starts at 0, so the first row carries the check mark until updateChecked is called.
     */
    private int mSelected = 0;

    public ColorCustomAdapter(Context context, Type type, String[] objects) {
        super(context, Type.CAPTION_EDIT_SHORTCUT == type ? R.layout.caption_edit_multi_spinner : android.R.layout.simple_spinner_item, objects);
        mType = type;

        if (mType == Type.CAPTION_EDIT_SHORTCUT) {
            setDropDownViewResource(R.layout.caption_edit_multi_spinner_dropdown);
        } else {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // An ArrayAdapter built without a text view id already requires the layout root to be a
        // TextView, so the cast matches.
        TextView text = (TextView) view;
        text.setTextColor(ContextCompat.getColor(ServalApplication.getInstance(), setTextColor()));
        return text;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getDropDownView(position, convertView, parent);
        String item = getItem(position);
        view.setText(item);
        // The settings row gets colorAccent and every other row white.
        view.setTextColor(ContextCompat.getColor(ServalApplication.getInstance(), isSettingMenu(position) ? R.color.colorAccent : android.R.color.white));
        if (position == mSelected) {
            view.setCheckMarkDrawable(R.drawable.take1_asset_ftpdefault);
        } else {
            view.setCheckMarkDrawable(null);
        }
        return view;
    }

    public void updateChecked(int position) {
        // notifyDataSetChanged redraws the rows so the check mark moves.
        mSelected = position;
        notifyDataSetChanged();
    }

    /**
     * Returns a color resource id despite its name; the switch covers all three Type values, so
     * any non-null type yields a non-zero id.
     */
    private int setTextColor() {
        int id = 0;
        switch (mType) {
            case FTP_BLE_CAMERA_NAME:
            case FTP_BLE_SERVER_NUM:
                id = R.color.primary_text_material_dark;
                break;
            case CAPTION_EDIT_SHORTCUT:
                id = R.color.setting_description_text;
                break;
        }

        return id;
    }

    private boolean isSettingMenu(int position) {
        boolean result = false;
        switch (mType) {
            case FTP_BLE_CAMERA_NAME:
                // For camera names the last row is the settings entry only when written camera
                // settings exist; e.g. with 3 rows and stored settings, position 2 is painted in
                // the accent color.
                result = BleUtils.getWrittenCameraInfoSettings().size() != 0 && position == getCount() - 1;
                break;
            case FTP_BLE_SERVER_NUM:
                // Server-number lists never have a settings row.
                break;
            case CAPTION_EDIT_SHORTCUT:
                // Caption shortcuts always treat the last row as settings.
                result = position == getCount() - 1;
                break;
        }

        return result;
    }

    public enum Type {
        CAPTION_EDIT_SHORTCUT,
        FTP_BLE_CAMERA_NAME,
        FTP_BLE_SERVER_NUM
    }
}
