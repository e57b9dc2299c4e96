/*
 * Measures elapsed time across a sequence of steps. startLog records the start, each addLog logs
 * the time since the start and since the previous lap, and endLog adds a final lap and discards
 * the history. Everything is gated on the static isDebug flag, and addLog does nothing until
 * startLog has created the history.
 */
package jp.co.draratro.ips.portalapp.ptpip.utility;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class TimeLog {
    static boolean isDebug = true;
    private static final String TAG = "TimeLog";

    private ArrayList<String> mHistory = null;

    private long mStartTime;
    private long mLastLapTime;
    private String mTagStr;
    private boolean mDevlogEnabled = false;

    public TimeLog(String tagStr) {
        if (!isDebug) {
            return;
        }

        mTagStr = tagStr;

        mDevlogEnabled = false;
    }

    public void startLog() {
        if (!isDebug) {
            return;
        }

        startLog("START");
    }

    public void startLog(String msg) {
        if (!isDebug) {
            return;
        }

        mStartTime = System.currentTimeMillis();
        mLastLapTime = mStartTime;

        // The start entry is written only when no history exists, so calling startLog again before
        // endLog restarts the timing without a new START line.
        if (mHistory == null) {
            mHistory = new ArrayList<String>();
            mHistory.add(">>>>>> " + msg + " ... 0 msec (0 msec)");
            AdbLog.debug(mTagStr, ">>>>>> " + msg + " ... 0 msec (0 msec)");
        }
    }

    public void addLog(String msg) {
        if (!isDebug) {
            return;
        }

        if (mHistory != null) {
            long nowTime = System.currentTimeMillis();
            long startIntervalTime = nowTime - mStartTime;
            // Example: with a start at 1000 ms, addLog at 1250 logs "250 msec (+250 msec)", and
            // the next at 1400 logs "400 msec (+150 msec)".
            long lastLapIntervalTime = nowTime - mLastLapTime;

            mHistory.add(">>>>>> " + msg + " ... " + startIntervalTime + " msec (+" + lastLapIntervalTime + " msec)");
            AdbLog.debug(mTagStr, ">>>>>> " + msg + " ... " + startIntervalTime + " msec (+" + lastLapIntervalTime + " msec)");
            mLastLapTime = nowTime;
        }
    }

    public void endLog() {
        if (!isDebug) {
            return;
        }

        endLog("FINISH");
    }

    public void endLog(String msg) {
        if (!isDebug) {
            return;
        }

        addLog(msg);

        if (mDevlogEnabled) {
            String str = "";
            if (mHistory != null) {
                Iterator<String> itr = mHistory.iterator();
                while (itr.hasNext()) {
                    str += "\n" + itr.next();
                }
            }
        }

        // Clearing the history lets the next startLog begin a fresh sequence with its own start
        // entry.
        mHistory = null;
    }
}
