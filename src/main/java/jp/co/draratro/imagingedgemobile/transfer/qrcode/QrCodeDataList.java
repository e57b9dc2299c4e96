/*
 * Holds scanned QR results, capped at 99 entries through canAddData, and saves them as one
 * serialized object in the app-private file ReadDataCache.dat. restoreCacheData appends the stored
 * list to this one, storeReadDataToLocalFile overwrites the file with this list, and clear empties
 * both the list and the cache. contains relies on QrCodeDataInfo.equals, so an entry that shares a
 * MAC address counts as already present.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

class QrCodeDataList extends ArrayList<QrCodeDataInfo> {

    private static final int READING_RESULT_LIST_MAX_SIZE = 99;

    private static final long serialVersionUID = 8683452581122892189L;

    void restoreCacheData() {
        restoreDataInfoCache();
    }

    boolean contains(QrCodeDataInfo target) {
        return super.contains(target);
    }

    /**
     * Callers must check this before adding, because add is not overridden and does not enforce
     * the limit.
     */
    boolean canAddData() {
        return size() < READING_RESULT_LIST_MAX_SIZE;
    }

    // Also deletes the stored cache file
    @Override
    public void clear() {
        super.clear();
        QrCodeReadingResultListDataController.deleteDataInfoCache();
    }

    /**
     * Read errors and missing-class errors are logged and leave the list unchanged. The cast
     * assumes the file was written by storeReadDataToLocalFile.
     */
    private void restoreDataInfoCache() {
        QrCodeDataList cacheData = null;

        try {
            Context context = ServalApplication.getInstance().getApplicationContext();
            try (ObjectInputStream ois = new ObjectInputStream(context.openFileInput("ReadDataCache.dat"))) {
                cacheData = (QrCodeDataList) ois.readObject();
            }
        } catch (IOException e) {
            DebugLogger.e("IOException :" + e);
        } catch (ClassNotFoundException e) {
            DebugLogger.e("ClassNotFoundException :" + e);
        }

        if (cacheData != null) {
            addAll(cacheData);
        }
    }

    boolean storeReadDataToLocalFile() {
        Context context = ServalApplication.getInstance().getApplicationContext();
        try (FileOutputStream fos = context.openFileOutput("ReadDataCache.dat", Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            // Writes the whole list; MODE_PRIVATE replaces any earlier file contents rather than
            // appending.
            oos.writeObject(this);
            return true;
        } catch (IOException e) {
            DebugLogger.e("Failed to save : " + e);
            return false;
        }
    }

    /**
     * WIFI and WIRED skip entries that lack that address, and ALL keeps every entry. Each kept
     * entry is copied with only the selected addresses, so this list is left unmodified.
     */
    public ArrayList<QrCodeDataInfo> getFilteringDataList(EnumTargetMacAddress targetMacAddress) {
        ArrayList<QrCodeDataInfo> filteredList = new ArrayList<>();

        for (QrCodeDataInfo info : this) {
            switch (targetMacAddress) {
                case WIFI:
                    if (info.getWifiMacAddress() == null) {
                        continue;
                    }
                    break;
                case WIRED:
                    if (info.getWiredMacAddress() == null) {
                        continue;
                    }
                    break;
            }

            QrCodeDataInfo filteredInfo = new QrCodeDataInfo(info, targetMacAddress);
            filteredList.add(filteredInfo);
        }

        return filteredList;
    }
}
