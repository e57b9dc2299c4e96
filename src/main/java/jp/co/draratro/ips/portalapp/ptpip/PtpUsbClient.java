/*
 * Drives a camera over a USB connection by wrapping a PtpUsbManager and exposing it through the
 * IPtpClient interface, while also receiving the manager's IPtpManagerCallback events. Nearly
 * every request method first checks the inherited mTearDown flag and then forwards its arguments
 * unchanged to the current manager. The manager's callbacks move mPtpClientStatus through its
 * states, and each change is pushed to registered IPtpClientListener objects on the thread pool.
 * The expected call order is construct, setUp, then connect; tearDown terminates the manager. A
 * function mode switch terminates the manager, and onTerminated builds a fresh one and reconnects
 * in the new mode.
 */
package jp.co.draratro.ips.portalapp.ptpip;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.PtpIpDeviceInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumReason;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumAdditionalInformation;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumBaseLookIndex;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumContentsSelectType;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumContentsTransferMode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDeviceLogType;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDisplayStringListType;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateMode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateModeAdditionalInformation;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFunctionMode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumSlot;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumStorageID;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.IControlValue;
import jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton;
import jp.co.draratro.ips.portalapp.ptpip.button.EnumButton;
import jp.co.draratro.ips.portalapp.ptpip.caution.CautionStream;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.CancelSelectOnCameraTransferForContentsSender;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.CapturedDateListGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsCompressedDataGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsDataGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsInfoListGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.SelectOnCameraSendEventReceiver;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.SelectOnCameraTransferContentsListGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.EnumContentsCompressedDataType;
import jp.co.draratro.ips.portalapp.ptpip.displaystring.DisplayStringListUpdater;
import jp.co.draratro.ips.portalapp.ptpip.displaystring.dataset.DisplayStringListDataset;
import jp.co.draratro.ips.portalapp.ptpip.focalmarker.FocalMarkerStream;
import jp.co.draratro.ips.portalapp.ptpip.initialization.SDIExtDeviceInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.liveview.LiveViewStream;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ContentsTransferModeSetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.DeviceLogGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.FirmwareUpdateCheckRequester;
import jp.co.draratro.ips.portalapp.ptpip.mtp.FirmwareUpdateModeSetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.IThumbnailGetterCallback;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectHandlesGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectPropListGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.PartialFirmwareDataUploader;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ScnDataGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.StorageIDs;
import jp.co.draratro.ips.portalapp.ptpip.mtp.StorageIdUpdater;
import jp.co.draratro.ips.portalapp.ptpip.mtp.dataset.ObjectPropDescDataset;
import jp.co.draratro.ips.portalapp.ptpip.postview.PostViewStream;
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertySetter;
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater;
import jp.co.draratro.ips.portalapp.ptpip.property.InhibitReasonRequester;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.settingfile.SettingFileGetter;
import jp.co.draratro.ips.portalapp.ptpip.settingfile.SettingFileSetter;
import jp.co.draratro.ips.portalapp.ptpip.uploaddata.CubeFileUploader;
import jp.co.draratro.ips.portalapp.ptpip.uploaddata.license.LicenseFileUploader;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;
import jp.co.draratro.ips.portalapp.ptpip.xml.IDdDidAccessor;

public class PtpUsbClient extends AbstractComponent implements IPtpClient, BasePtpManager.IPtpManagerCallback {
    /**
     * Lifecycle state of this client. It starts at Uninitialized, and the manager callbacks below
     * rewrite it. notifyStatus turns each value into a listener call.
     */
    private EnumPtpClientStatus mPtpClientStatus = EnumPtpClientStatus.Uninitialized;
    /**
     * Registered status listeners. Writes happen inside synchronized methods, and notifyStatus
     * iterates over a copy so callbacks never see the live list.
     */
    private final List<IPtpClientListener> mPtpClientListeners = new LinkedList<IPtpClientListener>();
    /**
     * Not final: onTerminated replaces it with a new PtpUsbManager after a function mode switch,
     * so the forwarding methods always reach whichever manager is current.
     */
    private PtpUsbManager mPtpUsbManager;
    /**
     * Kept, together with mIsMtpEnabled, mDdDidAccessor and mContext, so that onTerminated can
     * rebuild the manager with exactly the constructor's arguments. Its device name also becomes
     * part of the PtpIpDeviceInfo.
     */
    private final UsbDevice mUsbDevice;
    private final boolean mIsMtpEnabled;
    private final IDdDidAccessor mDdDidAccessor;
    /**
     * Mode requested by connect or switchFunctionMode and then confirmed by onInitialized. It
     * decides which listener callback reports Initialized and whether onDevicePropertyChanged may
     * report Initialized at all.
     */
    private EnumFunctionMode mFunctionMode = EnumFunctionMode.UNDEFINED;
    /**
     * Built in onInitialized and handed to listeners when Initialized is reported. It stays null
     * until the first successful initialization.
     */
    private PtpIpDeviceInfo mPtpIpDeviceInfo;
    private SDIExtDeviceInfoDataset mDeviceInfoDataset;
    /**
     * Filled only by onObjectPropsInitialized. These maps are passed to onMtpInitialized when the
     * mode is CONTENTS_TRANSFER_MODE.
     */
    private EnumMap<EnumObjectFormatCode, EnumSet<EnumObjectPropCode>> mSupportedObjectProps;
    private EnumMap<EnumObjectPropCode, ObjectPropDescDataset> mObjectPropDescDatasets;
    private final Context mContext;

    /**
     * Creates the manager straight away with this object as its callback, but does not start it.
     * setUp and then connect must follow before any forwarded request can do useful work.
     */
    public PtpUsbClient(final Context context, final UsbDevice usbDevice, boolean isMtpEnabled, final IDdDidAccessor ddDidAccessor) {
        AdbLog.trace();
        this.mContext = context;
        this.mUsbDevice = usbDevice;
        this.mIsMtpEnabled = isMtpEnabled;
        this.mDdDidAccessor = ddDidAccessor;
        mPtpUsbManager = new PtpUsbManager(context, usbDevice, isMtpEnabled, this, ddDidAccessor);
    }

    @Override
    public void setUp() {
        AdbLog.trace();
        super.setUp();
        mPtpUsbManager.setUp();
    }

    @Override
    public void tearDown() {
        AdbLog.trace();
        super.tearDown();
        mPtpUsbManager.terminate();
    }

    @Override
    public synchronized void switchFunctionMode(final EnumFunctionMode mode) {
        if (mTearDown) {
            return;
        }

        // Asking for the mode already in effect does nothing, so no needless terminate and
        // reconnect cycle happens.
        if (mode.equals(mFunctionMode)) {
            return;
        }
        AdbLog.trace(mode);

        mFunctionMode = mode;
        // This must be set before terminate: onTerminated can only tell a switch from a real
        // shutdown by this value.
        mPtpClientStatus = EnumPtpClientStatus.SwitchingSession;
        mPtpUsbManager.terminate();
    }

    @Override
    public synchronized void updateManagerFunctionMode(final EnumFunctionMode mode) {
        mPtpUsbManager.setFunctionMode(mode);
    }

    @Override
    public synchronized void addListener(final IPtpClientListener listener) {
        AdbLog.trace();

        if (!containsListener(listener)) {
            mPtpClientListeners.add(listener);
            // The status is captured while the lock is held. The pooled task then reports this
            // snapshot even if the status changes before the task runs. Uninitialized and
            // SwitchingSession produce no callback.
            final EnumPtpClientStatus currentStatus = mPtpClientStatus;
            ThreadUtil.runOnThreadPool(new Runnable() {

                @Override
                public void run() {
                    notifyStatus(currentStatus, listener);
                }
            });
        } else {
            AdbLog.trace("Add failed caused by duplicate listener");
        }
    }

    @Override
    public synchronized void removeListener(final IPtpClientListener ptpClientListener) {
        AdbLog.trace();

        // AdbAssert.isTrue is used here for its boolean result: false stops the removal.
        if (!AdbAssert.isTrue(mPtpClientListeners.contains(ptpClientListener), "mListener.contains(" + ptpClientListener + ")")) {
            return;
        }

        mPtpClientListeners.remove(ptpClientListener);
    }

    @Override
    public synchronized boolean containsListener(final IPtpClientListener ptpClientListener) {
        AdbLog.trace("mListener.contains(" + ptpClientListener + ") is " + mPtpClientListeners.contains(ptpClientListener));

        return mPtpClientListeners.contains(ptpClientListener);
    }

    @Override
    public void setLiveViewStreamCallback(final LiveViewStream.ILiveViewStreamCallback liveViewStreamCallback, final String folderName) {
    }

    @Override
    public void setLiveViewStreamCallback(final LiveViewStream.ILiveViewStreamCallback liveViewStreamCallback, final boolean isSequential) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setLiveViewStreamCallback(liveViewStreamCallback, isSequential);
    }

    @Override
    public void setPostViewStreamListener(final PostViewStream.IPostViewStreamListener postViewStreamListener) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setPostViewStreamListener(postViewStreamListener);
    }

    @Override
    public void removePostViewStreamListener(final PostViewStream.IPostViewStreamListener postViewStreamListener) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.removePostViewStreamListener(postViewStreamListener);
    }

    @Override
    public void cancelPostViewStream() {
        if (mTearDown) {
            return;
        }
        AdbLog.trace();

        mPtpUsbManager.cancelPostViewStream();
    }

    @Override
    public void setCautionStreamListener(final CautionStream.ICautionStreamListener cautionStreamListener) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace();

        mPtpUsbManager.setCautionStreamListener(cautionStreamListener);
    }

    @Override
    public void setFocalMarkerStreamListener(final FocalMarkerStream.IFocalMarkerStreamListener focalMarkerStreamListener) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace();

        mPtpUsbManager.setFocalMarkerStreamListener(focalMarkerStreamListener);
    }

    @Override
    public void removeFocalMarkerStreamListener(final FocalMarkerStream.IFocalMarkerStreamListener progressStreamListener) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace();

        mPtpUsbManager.removeFocalMarkerStreamListener(progressStreamListener);
    }

    @Override
    public void setDevicePropertyUpdaterListener(final DevicePropertyUpdater.IDevicePropertyUpdaterListener listener) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setDevicePropertyUpdaterListener(listener);
    }

    @Override
    public void removeDevicePropertyUpdaterListener(final DevicePropertyUpdater.IDevicePropertyUpdaterListener listener) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.removeDevicePropertyUpdaterListener(listener);
    }

    @Override
    public LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> getAllDevicePropInfoDatasets() {
        if (mTearDown) {
            return new LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset>();
        }
        return mPtpUsbManager.getAllDevicePropInfoDatasets();
    }

    @Override
    public void setDisplayStringListUpdaterListener(final DisplayStringListUpdater.IDisplayStringListUpdaterListener listener) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setDisplayStringListUpdaterListener(listener);
    }

    @Override
    public void removeDisplayStringListUpdaterListener(final DisplayStringListUpdater.IDisplayStringListUpdaterListener listener) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.removeDisplayStringListUpdaterListener(listener);
    }

    @Override
    public LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset> getAllDisplayStringListDatasets() {
        if (mTearDown) {
            return new LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset>();
        }
        return mPtpUsbManager.getAllDisplayStringListDataSets();
    }

    @Override
    public void updateAllDisplayStringListDataSets() {
        mPtpUsbManager.updateAllDisplayStringListDataSets();
    }

    @Override
    public void setDeviceProperty(final EnumDevicePropCode devicePropCode, final byte[] propertyValueData, final DevicePropertySetter.IDevicePropertySetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setDeviceProperty(devicePropCode, propertyValueData, callback);
    }

    @Override
    public void requestInhibitReason(final EnumDevicePropCode devicePropCode, final InhibitReasonRequester.IInhibitReasonRequesterCallback callback) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace(devicePropCode);

        mPtpUsbManager.requestInhibitReason(devicePropCode, callback);
    }

    @Override
    public void pressButton(final EnumButton button, final AbstractButton.IButtonCallback callback) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace(button, callback);

        mPtpUsbManager.pressButton(button, callback);
    }

    @Override
    public void pressButton(final EnumButton button, final IControlValue trackedPoint, final AbstractButton.IButtonCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.pressButton(button, trackedPoint, callback);
    }

    @Override
    public void releaseButton(final EnumButton button, final AbstractButton.IButtonCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.releaseButton(button, callback);
    }

    @Override
    public void getSettingFile(final SettingFileGetter.ISettingFileGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getSettingFile(callback);
    }

    @Override
    public void setSettingFile(final byte[] data, final SettingFileSetter.ISettingFileSetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setSettingFile(data, callback);
    }

    @Override
    public void getFtpSettingFile(final String path, final SettingFileGetter.ISettingFileGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getFtpSettingFile(path, callback);
    }

    @Override
    public void setFtpSettingFile(final String path, final byte[] data, final SettingFileSetter.ISettingFileSetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setFtpSettingFile(path, data, callback);
    }

    @Override
    public void setContentsTransferMode(final EnumContentsSelectType contentsSelectMode, final EnumContentsTransferMode contentsTransferSize, final EnumAdditionalInformation additionalInformation, final ContentsTransferModeSetter.IContentsTransferModeSetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setContentsTransferMode(contentsSelectMode, contentsTransferSize, additionalInformation, callback);
    }

    @Override
    public StorageIDs getStorageIds() {
        if (mTearDown) {
            return null;
        }

        return mPtpUsbManager.getStorageIds();
    }

    @Override
    public void addStoreChangedListener(final StorageIdUpdater.IStorageIdUpdaterCallback listener) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.addStoreChangedListener(listener);
    }

    @Override
    public void removeStoreChangedListener(final StorageIdUpdater.IStorageIdUpdaterCallback listener) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.removeStoreChangedListener(listener);
    }

    @Override
    public void getMtpObject(final int objectHandle, final long expectedSize, final ObjectGetter.IObjectGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getMtpObject(objectHandle, expectedSize, callback);
    }

    @Override
    public void cancelGetMtpObject(final int objectHandle) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.cancelGetMtpObject(objectHandle);
    }

    @Override
    public void getMtpObjectShortVideo(final int objectHandle, final long expectedSize, final long metaDataSize, final boolean doTerminate, final ObjectGetter.IObjectGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getMtpObjectShortVideo(objectHandle, expectedSize, metaDataSize, doTerminate, callback);
    }

    @Override
    public void cancelGetMtpObjectShortVideo(final int objectHandle) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.cancelGetMtpObjectShortVideo(objectHandle);
    }

    @Override
    public void getObjectHandles(final EnumStorageID storageId, final EnumObjectFormatCode objectFormatCode, final int associationHandle, final ObjectHandlesGetter.IObjectHandlesGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getObjectHandles(storageId, objectFormatCode, associationHandle, callback);
    }

    @Override
    public void getObjectPropList(final int objectHandle, final EnumObjectFormatCode objectFormatCode, final EnumObjectPropCode objectPropCode, final int groupCode, final ObjectPropListGetter.IObjectPropListGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getObjectPropList(objectHandle, objectFormatCode, objectPropCode, groupCode, callback);
    }

    @Override
    public void getThumbnail(final int objectHandle, final boolean isRetry, final IThumbnailGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getThumbnail(objectHandle, isRetry, callback);
    }

    @Override
    public void getScnData(final int objectHandle, final ScnDataGetter.IScnDataGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getScnData(objectHandle, callback);
    }

    @Override
    public void connect(EnumFunctionMode mode) {
        AdbLog.trace(mode, mTearDown);
        if (mTearDown) {
            return;
        }

        mFunctionMode = mode;
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                mPtpUsbManager.initialize(mFunctionMode);
            }
        });
    }

    @Override
    public void requestFirmwareUpdateCheck(final int type, final long sessionId, final FirmwareUpdateCheckRequester.IFirmwareUpdateCheckRequesterCallback listener) {
        AdbLog.trace(type, sessionId, listener);
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.requestFirmwareUpdateCheck(type, sessionId, listener);
    }

    @Override
    public void setFirmwareUpdateMode(final EnumFirmwareUpdateMode mode, final EnumFirmwareUpdateModeAdditionalInformation additionalInformation, final FirmwareUpdateModeSetter.IFirmwareUpdateModeSetterCallback callback) {
        AdbLog.trace(mode, additionalInformation, callback);
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setFirmwareUpdateMode(mode, additionalInformation, callback);
    }

    @Override
    public void uploadPartialFirmwareData(final RandomAccessFile randomAccessFile, final long offset, final long length, final int type, final PartialFirmwareDataUploader.IPartialFirmwareDataUploaderCallback callback) {
        AdbLog.trace(randomAccessFile, offset, length, type, callback);
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.uploadPartialFirmwareData(randomAccessFile, offset, length, type, callback);
    }

    @Override
    public void getDeviceLog(final EnumDeviceLogType deviceLogType, final DeviceLogGetter.IDeviceLogCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getDeviceLog(deviceLogType, callback);
    }

    @Override
    public void uploadCubeFile(final String fileName, final InputStream inputStream, final EnumBaseLookIndex baseLookIndex, final CubeFileUploader.ICubeFileUploaderCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.uploadCubeFile(fileName, inputStream, baseLookIndex, callback);
    }

    @Override
    public void uploadLicenseFile(final RandomAccessFile randomAccessFile, final LicenseFileUploader.ILicenseFileUploaderCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.uploadLicenseFile(randomAccessFile, callback);
    }

    @Override
    public void setUploadLicenseFileListener(final LicenseFileUploader.ILicenseFileUploaderCallback listener) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.setUploadLicenseFileListener(listener);
    }

    @Override
    public void getContentsInfoList(final long contentsCount, final int storageId, final byte requestType, final boolean isStaticInfo, final ContentsInfoListGetter.IContentsInfoListGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getContentsInfoList(contentsCount, storageId, requestType, isStaticInfo, callback);
    }

    @Override
    public void getCapturedDateList(final EnumSlot slot, final CapturedDateListGetter.ICapturedDateListGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getCapturedDateList(slot, callback);
    }

    @Override
    public void getContentsData(final long contentsId, final long expectedSize, final long metaDataSize, final ContentsDataGetter.IContentsDataGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getContentsData(contentsId, expectedSize, metaDataSize, callback);
    }

    @Override
    public void cancelGetContentsData(long contentsId) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.cancelGetContentsData(contentsId);
    }

    @Override
    public void getPartialContentsData(final long contentsId, final long offset, final long length, final boolean doTerminate, long cameraCrashCount, final ContentsDataGetter.IContentsDataGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getPartialContentsData(contentsId, offset, length, doTerminate, cameraCrashCount, callback);
    }

    @Override
    public void getContentsCompressedData(final long contentsId, final EnumContentsCompressedDataType dataType, final ContentsCompressedDataGetter.IContentsCompressedDataGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getContentsCompressedData(contentsId, dataType, callback);
    }

    @Override
    public void cancelSelectOnCameraTransferForContents(long contentsId, CancelSelectOnCameraTransferForContentsSender.ICancelSelectOnCameraTransferForContentsSenderCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.cancelSelectOnCameraTransferForContents(contentsId, callback);
    }

    @Override
    public void getSelectOnCameraTransferContentsList(final SelectOnCameraTransferContentsListGetter.ISelectOnCameraTransferContentsListGetterCallback callback) {
        if (mTearDown) {
            return;
        }

        mPtpUsbManager.getSelectOnCameraTransferContentsList(callback);
    }

    @Override
    public void addSelectOnCameraSendEventListener(final SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener listener) {
        AdbLog.trace();

        if (mTearDown) {
            return;
        }

        mPtpUsbManager.addSelectOnCameraSendEventListener(listener);
    }

    @Override
    public void removeSelectOnCameraSendEventListener(final SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener listener) {
        AdbLog.trace();

        if (mTearDown) {
            return;
        }

        mPtpUsbManager.removeSelectOnCameraSendEventListener(listener);
    }

    @Override
    public synchronized void onInitialized(final SDIExtDeviceInfoDataset deviceInfoDataset, final int sessionId, EnumFunctionMode mode) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace(mPtpClientStatus);

        mDeviceInfoDataset = deviceInfoDataset;
        mFunctionMode = mode;

        // A fresh random UUID is generated on every initialization, so each reconnect, including
        // those after a mode switch, produces a different identifier.
        mPtpIpDeviceInfo = new PtpIpDeviceInfo(UUID.randomUUID(), mUsbDevice.getDeviceName(), mDeviceInfoDataset.getExtensionVersion(), 0 );
    }

    @Override
    public synchronized void onInitializationFailed(final EnumResponseCode enumResponseCode) {
        if (mTearDown) {
            return;
        }

        mPtpClientStatus = EnumPtpClientStatus.InitializationFailed;
        notifyStatus();
    }

    @Override
    public void onDevicePropertyChanged(final LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> allDevicePropData) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace(mPtpClientStatus);

        if (mFunctionMode.isRemoteControlCapable()) {
            mPtpClientStatus = EnumPtpClientStatus.Initialized;
            notifyStatus();
        }
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(EnumResponseCode responseCode) {
        if (mTearDown) {
            return;
        }

        mPtpClientStatus = EnumPtpClientStatus.InitializationFailed;
        notifyStatus();
    }

    @Override
    public synchronized void onObjectPropsInitialized(final EnumMap<EnumObjectFormatCode, EnumSet<EnumObjectPropCode>> supportedObjectProps, final EnumMap<EnumObjectPropCode, ObjectPropDescDataset> objectPropDescDatasets) {
        AdbLog.trace(supportedObjectProps, objectPropDescDatasets);
        // Logging only: it writes one debug line per format and one per property description.
        for (EnumObjectFormatCode format : supportedObjectProps.keySet()) {
            AdbLog.debug("onObjectPropsInitialized: " + format + ": " + supportedObjectProps.get(format));
        }
        for (EnumObjectPropCode code : objectPropDescDatasets.keySet()) {
            AdbLog.debug("onObjectPropsInitialized: " + objectPropDescDatasets.get(code));
        }

        mSupportedObjectProps = supportedObjectProps;
        mObjectPropDescDatasets = objectPropDescDatasets;
        mPtpClientStatus = EnumPtpClientStatus.Initialized;
        notifyStatus();
    }

    @Override
    public synchronized void onObjectPropsInitializationFailed(EnumResponseCode responseCode) {
        if (mTearDown) {
            return;
        }

        mPtpClientStatus = EnumPtpClientStatus.InitializationFailed;
        notifyStatus();
    }

    @Override
    public synchronized void onTerminated() {
        AdbLog.trace(mPtpClientStatus);

        // SwitchingSession means the termination was requested by switchFunctionMode. The
        // terminated manager is replaced by a new one, which is set up and connected in the stored
        // mode. Listeners hear nothing until the new session reports its result.
        if (mPtpClientStatus == EnumPtpClientStatus.SwitchingSession) {
            mPtpClientStatus = EnumPtpClientStatus.Uninitialized;
            mPtpUsbManager = new PtpUsbManager(mContext, mUsbDevice, mIsMtpEnabled, this, mDdDidAccessor);
            mPtpUsbManager.setUp();
            connect(mFunctionMode);
            return;
        }

        // Any other state means the session has really ended, so Terminated is reported.
        mPtpClientStatus = EnumPtpClientStatus.Terminated;
        notifyStatus();
    }

    @Override
    public synchronized void onTerminationFailed(EnumResponseCode responseCode) {
        mPtpClientStatus = EnumPtpClientStatus.Terminated;
        notifyStatus();
    }

    /**
     * Must be called while the caller holds this object's lock, as every caller here does, so the
     * status and listener copy are consistent. The snapshot keeps listeners added or removed
     * afterwards from affecting this round.
     */
    private void notifyStatus() {
        final EnumPtpClientStatus currentStatus = mPtpClientStatus;
        final List<IPtpClientListener> currentListeners = Collections.synchronizedList(new LinkedList<IPtpClientListener>(mPtpClientListeners));
        ThreadUtil.runOnThreadPool(new Runnable() {

            @Override
            public void run() {
                for (IPtpClientListener ptpClientListener : currentListeners) {
                    // Checked before each listener, so teardown that starts during delivery stops
                    // the remaining callbacks.
                    if (mTearDown) {
                        return;
                    }

                    if (null != ptpClientListener) {
                        notifyStatus(currentStatus, ptpClientListener);
                    }
                }
            }
        });
    }

    /**
     * Maps one status to one listener callback. Uninitialized and SwitchingSession are silent, and
     * TransactionTimedOut and TransportErrorOccurred share the onTransportErrorOccurred callback.
     */
    private void notifyStatus(final EnumPtpClientStatus ptpClientStatus, final IPtpClientListener ptpClientListener) {
        AdbLog.trace(ptpClientStatus, ptpClientListener);

        switch (ptpClientStatus) {
        case Uninitialized:
        case SwitchingSession:
            break;

        case Initialized:
            // Initialized is expected only after onInitialized has stored the device info dataset.
            AdbAssert.isNotNull(mDeviceInfoDataset, "mDeviceInfoDataset");

            // The mode at delivery time chooses the callback. CONTENTS_TRANSFER_MODE gets
            // onMtpInitialized with the object property maps. Every other mode gets
            // onPtpInitialized with the manager's current device properties.
            if (mFunctionMode == EnumFunctionMode.CONTENTS_TRANSFER_MODE) {
                ptpClientListener.onMtpInitialized(mPtpIpDeviceInfo, mDeviceInfoDataset, mSupportedObjectProps, mObjectPropDescDatasets);
            } else {
                ptpClientListener.onPtpInitialized(mPtpIpDeviceInfo, mDeviceInfoDataset, mPtpUsbManager.getAllDevicePropInfoDatasets(), mFunctionMode);
            }
            break;

        // Rejection, failure and the connection limit all go to onInitializationFailed, with
        // different reasons: FailRejectedInitiator, FailUnspecified and FailBusy.
        case InitializationRejected:
            ptpClientListener.onInitializationFailed(EnumReason.FailRejectedInitiator);
            break;

        case InitializationFailed:
            ptpClientListener.onInitializationFailed(EnumReason.FailUnspecified);
            break;

        case ConnectionFailed:
            ptpClientListener.onConnectionFailed();
            break;

        case ConnectionLimit:
            ptpClientListener.onInitializationFailed(EnumReason.FailBusy);
            break;

        case TransactionTimedOut:
        case TransportErrorOccurred:
            ptpClientListener.onTransportErrorOccurred();
            break;

        case Terminated:
            ptpClientListener.onTerminated();
            break;

        // Any status not listed above is reported through AdbAssert, and no listener callback is
        // made.
        default:
            AdbAssert.shouldNeverReachHere(ptpClientStatus + " is unknown.");
            break;
        }
    }

    @Override
    public boolean isInitialized() {
        return mPtpClientStatus == EnumPtpClientStatus.Initialized;
    }
}
