package jp.co.draratro.ips.portalapp.ptpip.property;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

/**
 * A class to manage the property values of the device.
 * By means of device property change event notification,
 * it is notified that the property value changed and device property value is obtained.
 */
public class DevicePropertyUpdater extends AbstractComponent implements IEventReceiver.IEventReceiverCallback, DevicePropertyGetter.IDevicePropertyGetterCallback{
    /** Listener to notify changes in device properties */
    public interface IDevicePropertyUpdaterListener {
        /** Notifies that a device property has been changed. */
        void onDevicePropertyChanged(LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> devicePropertyDatasets);
        /** Notify that acquisition of device properties failed */
        void onDevicePropertyAcquisitionFailed(EnumResponseCode responseCode);
    }
    /**
     * Latest dataset per property code. The first acquired result becomes this map as is.
     */
    private LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> mAllDevicePropInfoDatasets = new LinkedHashMap<>();
    private final List<IDevicePropertyUpdaterListener> mDevicePropInfoListeners = new LinkedList<>();
    private final ITransactionExecutor mTransactionExecutor;
    private final IEventReceiver mEventReceiver;
    /**
     * Kept so that fetches triggered by change events use the same option as the first fetch.
     */
    private EnumFlagOfDevicePropertyOption mFlagOfDevicePropOption = EnumFlagOfDevicePropertyOption.NONE;

    /**
     * Constructor
     * @param transactionExecutor transaction execution object
     * @param eventReceiver event receiver
     */
    public DevicePropertyUpdater(ITransactionExecutor transactionExecutor, IEventReceiver eventReceiver) {
        AdbLog.trace();
        mTransactionExecutor = transactionExecutor;
        mEventReceiver = eventReceiver;
    }

    /**
     * get the value of a device property
     * @param flagOfDevicePropertyOption Device property acquisition flag （Set for SDIO_GetAllExtDevicePropInfo)
     */
    public void execute(EnumFlagOfDevicePropertyOption flagOfDevicePropertyOption) {
        AdbLog.trace();
        mFlagOfDevicePropOption = flagOfDevicePropertyOption;
        DevicePropertyGetter getter = new DevicePropertyGetter(mTransactionExecutor);
        // The initial fetch passes false for isGetAllDevicePropertyOptions, while later
        // event-triggered fetches pass true. Change events are subscribed only after the first
        // request is queued.
        getter.execute(false, mFlagOfDevicePropOption, this);
        mEventReceiver.addListener(EnumSet.of(EnumEventCode.SDIE_DevicePropChanged), this);
    }

    /**
     * Add listener
     * @param listener Listener to add
     */
    public synchronized void addListener(IDevicePropertyUpdaterListener listener) {
        AdbLog.trace(listener.hashCode());
        // Duplicate registrations are ignored, so each listener is called once per change.
        if (!mDevicePropInfoListeners.contains(listener)) {
            mDevicePropInfoListeners.add(listener);
        }
    }
    /**
     * Remove listeners
     * @param listener Listener to remove
     */
    public synchronized void removeListener(IDevicePropertyUpdaterListener listener) {
        AdbLog.trace(listener.hashCode());
        mDevicePropInfoListeners.remove(listener);
    }

    /**
     * Can get device property data that can be gotten from cache
     * @return Device property data that can be gotten from cache
     */
    public synchronized LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> getAllDevicePropInfoDatasets() {
        // Returns the cache map itself, not a copy. After the first fetch it is also the same map
        // object that listeners received.
        return mAllDevicePropInfoDatasets;
    }

    /**
     * Get device property data
     * @param propCode Device property code
     * @return Value of device property data
     */
    @Nullable
    public synchronized DevicePropInfoDataset get(EnumDevicePropCode propCode) {
        return mAllDevicePropInfoDatasets.get(propCode);
    }

    // ------------------------------------------------------------------------
    // Implements IEventReceiver.IEventReceiverCallback
    // ------------------------------------------------------------------------
    @Override
    public void onEventReceived(List<Integer> parameterList) {
        if (mTearDown) {
            return;
        }
        // A fresh getter is needed because a getter accepts only one execute. Event parameters are
        // not used; every change event triggers a refetch.
        DevicePropertyGetter getter = new DevicePropertyGetter(mTransactionExecutor);
        getter.execute(true, mFlagOfDevicePropOption, this);
    }
    // ------------------------------------------------------------------------

    // ------------------------------------------------------------------------
    // Implements DevicePropertyGetter.IDevicePropertyGetterCallback
    // ------------------------------------------------------------------------
    @Override
    public synchronized void onDevicePropertyAcquired(LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> newDatasets) {
        if (mTearDown) {
            return;
        }

        // An empty cache adopts the whole new map, including when the first result was itself
        // empty.
        if (mAllDevicePropInfoDatasets.isEmpty()) {
            mAllDevicePropInfoDatasets = newDatasets;
        } else {
            // Later results only refresh codes already cached. Codes missing from the first result
            // never enter the cache, but they still reach listeners through newDatasets. Putting
            // to existing keys is not a structural change, so writing while iterating keySet is
            // allowed.
            for (EnumDevicePropCode code : mAllDevicePropInfoDatasets.keySet()) {
                if (newDatasets.containsKey(code)) {
                    mAllDevicePropInfoDatasets.put(code, newDatasets.get(code));
                }
            }
        }
        // Listeners receive only the newly fetched datasets, not the merged cache.
        notifyDevicePropertyChanged(newDatasets);
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(EnumResponseCode responseCode) {
        notifyDevicePropertyAcquisitionFailed(responseCode);
    }
    // ------------------------------------------------------------------------

    /**
     * Notify observer of device property change
     * listeners are notified on a thread pool thread, not on the caller thread
     * @param newDatasets : updated device property data
     */
    private void notifyDevicePropertyChanged(final LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> newDatasets) {
        // Listeners are copied first, so adding or removing one during dispatch on the pool thread
        // does not affect this round. Teardown stops delivery before each listener.
        final List<IDevicePropertyUpdaterListener> devicePropInfoListeners = new LinkedList<>(mDevicePropInfoListeners);
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                for (IDevicePropertyUpdaterListener listener : devicePropInfoListeners) {
                    if (mTearDown) {
                        return;
                    }
                    listener.onDevicePropertyChanged(newDatasets);
                }
            }
        });
    }

    private void notifyDevicePropertyAcquisitionFailed(final EnumResponseCode responeCode) {
        // Same snapshot and teardown rule as for property changes.
        final List<IDevicePropertyUpdaterListener> devicePropInfoListeners = new LinkedList<>(mDevicePropInfoListeners);
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                for (IDevicePropertyUpdaterListener listener : devicePropInfoListeners) {
                    if (mTearDown) {
                        return;
                    }
                    listener.onDevicePropertyAcquisitionFailed(responeCode);
                }
            }
        });
    }
}
