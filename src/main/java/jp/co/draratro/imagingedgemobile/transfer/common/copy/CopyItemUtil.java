/*
 * Static helpers around the copy queue held by the application object, a PriorityBlockingQueue of
 * CopyItem shared by every caller. addToQueue first removes one queued entry for the same photo
 * that sorts later than the new item, then adds the new item. pollFromQueue takes the head and
 * clearQueue empties the queue.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.copy;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

public class CopyItemUtil {

    private CopyItemUtil() {
        // Not called
    }

    public static PriorityBlockingQueue<CopyItem> getQueue() {
        return ServalApplication.getInstance().getCopyItemQueue();
    }

    /**
     * The only helper here that tolerates a null queue. It returns false for both a null queue and
     * an empty one.
     */
    public static boolean hasQueue() {
        PriorityBlockingQueue<CopyItem> queue = ServalApplication.getInstance().getCopyItemQueue();

        return  (queue != null && !queue.isEmpty());
    }

    /*package private*/
    static void addToQueue(CopyItem copyItem) {
        deleteQueueIfLowerPriorityContains(copyItem);

        ServalApplication.getInstance().getCopyItemQueue().add(copyItem);
    }

    /*package private*/
    static CopyItem pollFromQueue() {
        return ServalApplication.getInstance().getCopyItemQueue().poll();
    }

    /*package private*/
    static void clearQueue() {
        ServalApplication.getInstance().getCopyItemQueue().clear();
    }

    /**
     * Removes at most one entry, the first found. The entry must be equal by id and sort later
     * than copyItem. For example, if NORMAL (5) is queued and RIGHT_NOW_NORMAL (2) arrives for the
     * same id, compareTo returns 1 and the NORMAL entry is removed. A queued entry of equal or
     * higher priority is left alone.
     */
    private static void deleteQueueIfLowerPriorityContains(CopyItem copyItem) {
        if (copyItem == null) {
            return;
        }

        CopyItem sameCopyItem = null;
        Iterator<CopyItem> iterator = ServalApplication.getInstance().getCopyItemQueue().iterator();
        while (iterator.hasNext()) {
            CopyItem item = iterator.next();
            if (item.equals(copyItem) && item.compareTo(copyItem) > 0) {
                sameCopyItem = item;
                break;
            }
        }

        if (sameCopyItem == null) {
            return;
        }

        ServalApplication.getInstance().getCopyItemQueue().remove(sameCopyItem);
    }
}
