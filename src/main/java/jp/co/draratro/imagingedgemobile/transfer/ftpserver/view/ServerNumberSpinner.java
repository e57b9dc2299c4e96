/*
 * Drop-down for choosing one of nine server slots. init installs a listener that moves
 * ColorCustomAdapter's check mark to the chosen row. update either disables the spinner with a
 * single "-" entry, or fills nine numbered labels and selects the first camera's stored number.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.ble.WrittenCameraInfo;
import jp.co.draratro.imagingedgemobile.transfer.common.ColorCustomAdapter;

public class ServerNumberSpinner extends AppCompatSpinner {
    /**
     * Number of server entries; the labels run from 1 to 9 at positions 0 to 8.
     */
    private static final int MAX_BOX_NUM = 9;

    public ServerNumberSpinner(Context context) {
        super(context);
    }

    public ServerNumberSpinner(Context context, int mode) {
        super(context, mode);
    }

    public ServerNumberSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServerNumberSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ServerNumberSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public ServerNumberSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    /**
     * Installs the selection listener only; the items come from update.
     */
    public void init() {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getAdapter() instanceof ColorCustomAdapter) {
                    ColorCustomAdapter adapter = (ColorCustomAdapter)parent.getAdapter();
                    adapter.updateChecked(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setServerSpinnerAdapter(List<String> data) {
        String[] array = data.toArray(new String[data.size()]);
        ColorCustomAdapter adapter = new ColorCustomAdapter(getContext(), ColorCustomAdapter.Type.FTP_BLE_SERVER_NUM, array);
        setAdapter(adapter);
    }

    /**
     * Builds a new adapter on every call, so the previous selection is not kept.
     */
    public void update(boolean isDisabled, List<WrittenCameraInfo> writtenCameraInfoList) {
        List<String> list = new ArrayList<>();

        setEnabled(!isDisabled);
        // When disabled, the spinner shows only the "-" placeholder and does not select any slot.
        if (isDisabled) {
            list.add("-");
            setServerSpinnerAdapter(list);
            return;
        }

        for (int i = 0; i < MAX_BOX_NUM; i++) {
            // The label gets i + 1, so position 0 shows slot 1.
            list.add(getResources().getString(R.string.str_ftp_setting_server_label, i + 1));
        }
        setServerSpinnerAdapter(list);
        // Only the first camera's stored number is used. It is clamped to 0..8, so 12 selects
        // position 8 and -3 selects position 0; with no cameras the adapter's default position
        // stays.
        if (!writtenCameraInfoList.isEmpty()) {
            WrittenCameraInfo writtenCameraInfo = writtenCameraInfoList.get(0);
            setSelection(MathUtils.clamp(writtenCameraInfo.getSelectedNumber(), 0, MAX_BOX_NUM - 1));
        }
    }
}
