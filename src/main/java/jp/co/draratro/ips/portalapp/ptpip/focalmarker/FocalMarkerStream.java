/*
 * Fans focal marker data out to registered listeners. execute subscribes to
 * SDIE_FocalMarkerInfoChanged events. Each event, like each addListener call, starts a new
 * FocalMarkerGetter that queues a request on the shared transaction executor, with this object as
 * its callback. Results arrive in onFocalMarkerAcquired or onFocalMarkerAcquisitionFailed, are
 * handed to the thread pool, and are delivered to every listener in the list under this object's
 * lock. Nothing is fetched on change events until execute has been called, and work is dropped
 * once mTearDown is set.
 */
package jp.co.draratro.ips.portalapp.ptpip.focalmarker;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.focalmarker.dataset.SDIFocalMarkerInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

public class FocalMarkerStream extends AbstractComponent implements FocalMarkerGetter.IFocalMarkerGetterCallback, IEventReceiver.IEventReceiverCallback {

    public interface IFocalMarkerStreamListener extends FocalMarkerGetter.IFocalMarkerGetterCallback {}

    /**
     * Guarded by this object's lock. Duplicates are kept, so a listener added twice is notified
     * twice, and removeListener drops only one occurrence.
     */
    private final List<IFocalMarkerStreamListener> mFocalMarkerListeners = new LinkedList<IFocalMarkerStreamListener>();

    private final ITransactionExecutor mTransactionExecutor;
    private final IEventReceiver mEventReceiver;

    public FocalMarkerStream(final ITransactionExecutor executor, final IEventReceiver receiver) {
        super();
        AdbLog.trace();
        mTransactionExecutor = executor;
        mEventReceiver = receiver;
    }

    public void execute() {
        AdbLog.trace();
        mEventReceiver.addListener(EnumSet.of(EnumEventCode.SDIE_FocalMarkerInfoChanged), this);
    }

    @Override
    public void onEventReceived(final List<Integer> eventParams) {
        if (mTearDown) {
            return;
        }

        // A new getter is created per request because FocalMarkerGetter.execute returns early once
        // its callback is set, and it keeps its receive buffer across calls.
        final FocalMarkerGetter getter = new FocalMarkerGetter(mTransactionExecutor);
        getter.execute(this);
    }

    public synchronized void addListener(final IFocalMarkerStreamListener listener) {
        AdbLog.trace(listener);
        // A null listener is ignored and triggers no fetch.
        if (listener == null) {
            return;
        }
        mFocalMarkerListeners.add(listener);

        // fetch the current focal marker once right away
        final FocalMarkerGetter getter = new FocalMarkerGetter(mTransactionExecutor);
        // The result of this fetch goes to every registered listener, not only the one just added.
        getter.execute(this);
    }

    public synchronized void removeListener(final IFocalMarkerStreamListener listener) {
        AdbLog.trace(listener);
        if (listener == null) {
            return;
        }
        mFocalMarkerListeners.remove(listener);
    }

    @Override
    public void onFocalMarkerAcquired(final SDIFocalMarkerInfoDataset dataset) {
        // Delivery moves to a pool thread, and mTearDown is checked again there, since it can be
        // set between queuing the task and running it.
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mTearDown) {
                    return;
                }
                notifyAcquired(dataset);
            }
        });
    }

    @Override
    public void onFocalMarkerAcquisitionFailed(final EnumResponseCode responseCode) {
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mTearDown) {
                    return;
                }
                notifyAcquisitionFailed(responseCode);
            }
        });
    }

    private synchronized void notifyAcquired(final SDIFocalMarkerInfoDataset dataset) {
        AdbLog.trace(dataset);
        for (final IFocalMarkerStreamListener listener : mFocalMarkerListeners) {
            listener.onFocalMarkerAcquired(dataset);
        }
    }

    private synchronized void notifyAcquisitionFailed(final EnumResponseCode responseCode) {
        AdbLog.trace(responseCode);
        for (final IFocalMarkerStreamListener listener : mFocalMarkerListeners) {
            listener.onFocalMarkerAcquisitionFailed(responseCode);
        }
    }

}
