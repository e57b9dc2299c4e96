/*
 * Holds voice-file entries, per client IP, until a photo with the same base name turns up.
 * startTimer launches a HandlerThread that runs checkTimeout every 2 s with a cutoff of now minus
 * 3 min. An entry past that cutoff with no matching photo or raw file in
 * FtpServerUtil.getImportTempDir() is handed to its FileImportListener and dropped. stopTimer
 * halts the thread, then flushes the remaining entries the same way. Every access to
 * mWaitingListMap is synchronized on it, because the polling thread and callers of the list
 * methods use it at the same time.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import java.io.File
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo

class FileImportTimer {
    /**
     * Within each IP, entries are in insertion order, which is also start-time order because
     * addList appends with the current time; checkTimeout relies on this order.
     */
    private val mWaitingListMap: HashMap<String, MutableList<WaitingItem>> = HashMap()

    private var mPollingHandler: Handler? = null
    private var mPollingThread: HandlerThread? = null

    // Polling
    fun startTimer() {
        // If either field is set, a thread is already running, so a second call does nothing.
        if (mPollingThread != null || mPollingHandler != null) {
            // already started
            return
        }
        val thread = HandlerThread("PollingThread")
        thread.start()
        val handler = Handler(thread.looper)
        handler.post(mPollingRunnable)
        mPollingHandler = handler
        mPollingThread = thread
    }

    private val mPollingRunnable: Runnable = object : Runnable {
        override fun run() {
            // Once stopTimer clears the fields, the runnable stops reposting itself.
            if (mPollingThread != null && mPollingHandler != null) {
                // For example, at now = 1,000,000 ms the cutoff is 820,000 ms, so entries added
                // before that are overdue.
                val threshold = System.currentTimeMillis() - THRESHOLD_TIME
                checkTimeout(threshold)
                mPollingHandler!!.postDelayed(this, INTERVAL_TIME)
            }
        }
    }

    fun stopTimer() {
        if (mPollingThread == null || mPollingHandler == null) {
            // already stopped
            return
        }
        // Drops the pending poll before quitting; join then waits for the looper thread to end, so
        // no poll runs alongside the final flush.
        mPollingHandler!!.removeCallbacksAndMessages(null)
        mPollingThread!!.quit()
        try {
            mPollingThread!!.join()
        } catch (e: InterruptedException) {
            DebugLogger.d("InterruptedException: $e")
        }
        mPollingThread = null
        mPollingHandler = null
        cancelAllWaitingItem()
    }

    private fun checkTimeout(thresholdTimeMS: Long): Unit = synchronized(mWaitingListMap) {
        for (registeredList in mWaitingListMap.values) {
            // Walks a copy so that entries can be removed from the live list inside the loop.
            for (item in ArrayList(registeredList)) {
                // The first entry still inside the cutoff ends the scan for this IP, since all
                // later entries are newer.
                if (item.isTimeout(thresholdTimeMS)) {
                    // Item added when Voice is transferred.
                    val voiceFile = File(item.voicePathInfo.filePath)
                    val voiceFileName = voiceFile.name
                    val photoFileName = FileUtil.replaceVoiceNameToPhotoName(voiceFileName)
                    val rawFileName = FileUtil.replaceVoiceNameToRawName(voiceFileName)
                    // An overdue entry whose photo or raw file already sits in the temp folder
                    // stays in the list and is checked again on the next poll.
                    if (!FileUtil.isFileExists(FtpServerUtil.getImportTempDir() + File.separator + photoFileName) &&
                            !FileUtil.isFileExists(FtpServerUtil.getImportTempDir() + File.separator + rawFileName)) {
                        DebugLogger.d("Not import same name photo file. Wav file is ${voiceFile.path}")
                        item.executeTimeoutProcess()
                        registeredList.remove(item)
                    }
                } else {
                    // no timeout is following
                    break
                }
            }
        }
    }

    private fun cancelAllWaitingItem() {
        // A negative threshold makes every entry overdue, but entries with a matching photo or raw
        // file still stay.
        checkTimeout(-1)
    }

    fun addList(ip: String, voicePath: ImportingFilePathInfo, listener: FileImportListener) {
        val item = WaitingItem(System.currentTimeMillis(), voicePath, listener)
        // if there is no list of this key, create new list.
        synchronized(mWaitingListMap) {
            val waitingList = mWaitingListMap.getOrPut(ip) { ArrayList() }
            waitingList.add(item)
        }
    }

    fun removeList(ip: String, voicePath: ImportingFilePathInfo) {
        synchronized(mWaitingListMap) {
            val waitingList = mWaitingListMap[ip] ?: return
            // Removes only the first entry whose base name matches; any duplicates stay.
            val item = waitingList.find { it.isSameName(voicePath.filePath) }
            if (item != null) {
                waitingList.remove(item)
            }
        }
    }

    fun getExceedVoicePathIfExist(ip: String, filePath: String): ImportingFilePathInfo? {
        val sameNameItemList = synchronized(mWaitingListMap) {
            val waitingList = mWaitingListMap[ip] ?: return null
            waitingList.filter {
                it.isSameName(filePath)
            }
        }
        // If there are two or more items, return the ImportingFilePathInfo of first item.(Oldest)
        return if (sameNameItemList.size >= 2) {
            sameNameItemList.first().voicePathInfo
        } else {
            null
        }
    }

    fun getVoicePathIfExist(ip: String, filePath: String): ImportingFilePathInfo? {
        synchronized(mWaitingListMap) {
            val waitingList = mWaitingListMap[ip] ?: return null
            for (item in waitingList) {
                if (item.isSameName(filePath)) {
                    return item.voicePathInfo
                }
            }
        }
        return null
    }

    private inner class WaitingItem(
        private val startTimeMS: Long,
        val voicePathInfo: ImportingFilePathInfo,
        private val listener: FileImportListener
    ) {
        fun isTimeout(thresholdTimeMS: Long) = (thresholdTimeMS < 0 || startTimeMS < thresholdTimeMS)

        /**
         * Strips directories from both names and compares them after getFileNameExcludeExtension;
         * an empty name never matches.
         */
        fun isSameName(photoName: String): Boolean {
            if (TextUtils.isEmpty(photoName)) {
                return false
            }

            val photoFileName = File(photoName).name
            val photoFileNameWithoutExtension = FileUtil.getFileNameExcludeExtension(photoFileName)
            val voiceFileName = voicePathInfo.file.name
            val voiceFileNameWithoutExtension = FileUtil.getFileNameExcludeExtension(voiceFileName)
            return voiceFileNameWithoutExtension == photoFileNameWithoutExtension
        }

        fun executeTimeoutProcess() {
            listener.sendTmpFilePath(voicePathInfo)
        }
    }

    companion object {
        /**
         * 60 * 3 * 1000 = 180,000 ms, which is 3 minutes.
         */
        private const val THRESHOLD_TIME: Long = 60 * 3 * 1000 // ms
        private const val INTERVAL_TIME: Long = 2000 // ms
    }
}
