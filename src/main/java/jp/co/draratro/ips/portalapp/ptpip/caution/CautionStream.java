/*
 * Watches the device's SDIE_Caution events and passes the caution data each one refers to on to
 * registered listeners. execute registers for those events. Each event with at least two
 * parameters starts a fresh CautionGetter with the caution type and status it carries. The
 * getter's success or failure comes back here and is moved onto the thread pool. There it is
 * skipped once the component is torn down, and otherwise delivered to a snapshot of the listener
 * list.
 */
package jp.co.draratro.ips.portalapp.ptpip.caution;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.caution.dataset.CautionInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.caution.dataset.EnumCautionType;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

public class CautionStream extends AbstractComponent implements CautionGetter.ICautionGetterCallback, IEventReceiver.IEventReceiverCallback {
    private final ITransactionExecutor mTransactionExecutor;
    private final IEventReceiver mEventReceiver;
    /**
     * Guarded by its own monitor in both addListener and the notify methods.
     */
    private final List<ICautionStreamListener> mCautionListeners = new LinkedList<>();

    /**
     * Listeners receive the same two callbacks CautionGetter reports, re-sent from a pool thread.
     */
    public interface ICautionStreamListener extends CautionGetter.ICautionGetterCallback {}

    /**
     * Constructs CautionStream.
     * @param transactionExecutor the instance of transaction executor
     * @param eventReceiver the instance of event receiver
     */
    public CautionStream(final ITransactionExecutor transactionExecutor, final IEventReceiver eventReceiver) {
        AdbLog.trace();
        mTransactionExecutor = transactionExecutor;
        mEventReceiver = eventReceiver;
    }

    /**
     * Until this runs no events arrive, so listeners added earlier get nothing.
     */
    public void execute() {
        AdbLog.trace();

        // wait for SDIE_Caution events
        mEventReceiver.addListener(EnumSet.of(EnumEventCode.SDIE_Caution), this);
    }

    @Override
    public void onEventReceived(List<Integer> parameters) {
        // Events arriving after teardown start no further requests.
        if (mTearDown) {
            return;
        }
        if (!AdbAssert.isTrue(parameters.size() >= 2, "parameters.size() >= 2")) {
            return;
        }

        // Parameter 0 is read as the caution type and parameter 1 as the status passed to the
        // request.
        EnumCautionType cautionType = EnumCautionType.valueOf(parameters.get(0).intValue());
        int cuationStatus = parameters.get(1).intValue();

        // A new getter per event is needed because each getter accepts only one execute call.
        CautionGetter cautionGetter = new CautionGetter(mTransactionExecutor);
        cautionGetter.execute(cautionType, cuationStatus, this);
    }
    
    /**
     * Adds a listener to listen to caution.
     * @param listener the listener to listen to caution
     */
    public void addListener(final ICautionStreamListener listener) {
        AdbLog.trace();
        synchronized (mCautionListeners) {
            mCautionListeners.add(listener);
        }
    }

    @Override
    public void onCautionAcquired(final CautionInfoDataset cautionInfoDataset) {
        // The work is posted to the thread pool instead of calling listeners on the thread that
        // delivered the result.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Teardown is checked again at run time, since it may happen between posting and
                // running.
                if (mTearDown) {
                    return;
                }
                notifyAcuired(cautionInfoDataset);
            }
        };
        // Queued work may run in an order different from the order results arrived.
        ThreadUtil.runOnThreadPool(runnable);
    }

    @Override
    public void onCautionAcquisitionFailed(final EnumResponseCode responseCode) {
        // Failure takes the same pool and teardown path as success.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mTearDown) {
                    return;
                }
                notifyAcquisitionFailed(responseCode);
            }
        };
        ThreadUtil.runOnThreadPool(runnable);
    }

    /**
     * Synchronized on the stream so concurrent pool tasks deliver one notification at a time. The
     * listener list is copied under its own lock so addListener during delivery cannot break the
     * iteration.
     */
    synchronized void notifyAcuired(final CautionInfoDataset cautionInfoDataset) {
        AdbLog.trace(cautionInfoDataset);
        final List<ICautionStreamListener> listeners;
        synchronized (mCautionListeners) {
            listeners = new LinkedList<>(mCautionListeners);
        }
        for (final ICautionStreamListener cautionListener : listeners) {
            cautionListener.onCautionAcquired(cautionInfoDataset);
        }
    }

    /**
     * Same locking and snapshot as notifyAcuired, so success and failure notifications never
     * overlap.
     */
    synchronized void notifyAcquisitionFailed(final EnumResponseCode responseCode) {
        AdbLog.trace(responseCode);
        final List<ICautionStreamListener> listeners;
        synchronized (mCautionListeners) {
            listeners = new LinkedList<>(mCautionListeners);
        }
        for (final ICautionStreamListener cautionListener : listeners) {
            cautionListener.onCautionAcquisitionFailed(responseCode);
        }
    }
}
