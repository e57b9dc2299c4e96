/*
 * Shows the stored camera settings as a multiple-choice list of camera names and deletes the
 * checked ones when the menu's delete action is chosen. The names are read from BleUtils once, at
 * construction, and item clicks keep mSelectedCameraNameList in step with the list view's checked
 * rows. On delete, each selected name is removed from storage and from the displayed names. The
 * choices and the selection are then cleared and the stored settings read again. The activity
 * finishes once no names remain.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.ble.BleUtils;
import jp.co.draratro.imagingedgemobile.transfer.ble.WrittenCameraInfo;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;

/**
 * FtpDeleteCameraInfoComposable.
 */
public class FtpDeleteCameraInfoComposable extends AbstractComposable {

    private ListView mListView;
    private ArrayAdapter<String> mArrayAdapter;
    /**
     * Source records that deleteSelectedCamera searches by name to find the camera address it
     * passes to BleUtils for deletion.
     */
    private List<WrittenCameraInfo> mWrittenCameraInfoList;
    /**
     * Backs the adapter directly, so names removed from it drop out of the list once
     * notifyDataSetChanged is called.
     */
    private List<String> mCameraNameList;
    private List<String> mSelectedCameraNameList;

    public FtpDeleteCameraInfoComposable(AppCompatActivity activity) {
        super(activity);
        initView();
    }

    /**
     * Init.
     */
    private void initView() {
        mWrittenCameraInfoList = BleUtils.getWrittenCameraInfoSettings();
        mCameraNameList = new ArrayList<>();
        mSelectedCameraNameList = new ArrayList<>();

        for (WrittenCameraInfo writtenCameraInfo : mWrittenCameraInfoList) {
            mCameraNameList.add(writtenCameraInfo.getCameraName());
        }

        mArrayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_multiple_choice, mCameraNameList);
        mListView = mActivity.findViewById(R.id.delete_list_view);
        mListView.setAdapter(mArrayAdapter);
        mListView.setItemsCanFocus(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        setListViewListener();
    }

    /**
     * Set ListView Listener.
     */
    private void setListViewListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                // In multiple-choice mode the click has already toggled the row's checked state,
                // so isItemChecked tells whether the name was just checked or unchecked.
                if (mListView.isItemChecked(position)) {
                    mSelectedCameraNameList.add(mCameraNameList.get(position));
                } else {
                    // List.remove with a String drops the first equal entry, so two cameras with
                    // the same name are tracked only as copies of one string.
                    mSelectedCameraNameList.remove(mCameraNameList.get(position));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mActivity.getMenuInflater().inflate(R.menu.ftp_camera_selected_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.delete_button:
                startDeleteProgress();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delete camera information.
     */
    private void startDeleteProgress() {
        for (String cameraName : mSelectedCameraNameList) {
            deleteSelectedCamera(cameraName);
        }

        updateCameraList();

        // The screen closes once every name is gone; for example, deleting both names from a
        // two-name list leaves size 0 and finishes the activity.
        if (mCameraNameList.size() == 0) {
            mActivity.finish();
        }
    }

    /**
     * Delete selected camera information.
     */
    private void deleteSelectedCamera(String selectedCameraName) {
        // Every record whose name matches is deleted, so one selection removes all cameras stored
        // under that name, and each removes one copy of the name from the display list.
        for (WrittenCameraInfo writtenCameraInfo : mWrittenCameraInfoList) {
            if (writtenCameraInfo.getCameraName().equals(selectedCameraName)) {
                // A failed delete returns at once, so later records with the same name are not
                // tried and the name stays displayed.
                if (!BleUtils.deleteWrittenCameraInfo(writtenCameraInfo.getCameraAddress())) {
                    DebugLogger.d("not delete writtenCameraInfo");
                    return;
                }

                mCameraNameList.remove(selectedCameraName);
            }
        }
    }

    /**
     * Update camera name list.
     */
    private void updateCameraList() {
        // Checked states are kept by row position, and removed rows shift positions, so choices
        // are cleared before the refresh to keep stale checks off other names.
        mListView.clearChoices();
        mWrittenCameraInfoList = BleUtils.getWrittenCameraInfoSettings();
        mArrayAdapter.notifyDataSetChanged();
        // Emptied to match the list view's now-cleared checked state, so the next delete starts
        // from no selection.
        mSelectedCameraNameList.clear();
    }
}
