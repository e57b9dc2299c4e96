/*
 * Wraps one PtpIpManager for a single camera (identified by UUID, name and IP address), forwards
 * the public PTP/MTP operations to it, and turns the manager's asynchronous callbacks into one
 * status value that is broadcast to registered listeners. Most forwarding methods return early, or
 * return an empty or null result, once mTearDown is set. Status changes happen inside methods
 * synchronized on this instance; listeners are then called on the thread pool using snapshots of
 * the status and the listener list. The required order is: construct, setUp, connect. Changing the
 * function mode terminates the current manager, and the onTerminated callback then builds a new
 * manager and reconnects in the new mode. tearDown terminates the manager.
 */
package jp.co.draratro.ips.portalapp.ptpip;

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
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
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
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.EnumTransportErrorType;
import jp.co.draratro.ips.portalapp.ptpip.settingfile.SettingFileGetter;
import jp.co.draratro.ips.portalapp.ptpip.settingfile.SettingFileSetter;
import jp.co.draratro.ips.portalapp.ptpip.uploaddata.CubeFileUploader;
import jp.co.draratro.ips.portalapp.ptpip.uploaddata.license.LicenseFileUploader;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;
import jp.co.draratro.ips.portalapp.ptpip.xml.IDdDidAccessor;

/**
 * The instance passes itself to PtpIpManager twice, once for each manager callback interface, so
 * all connection, initialization and termination events from the manager come back to this class.
 */
public class PtpIpClient extends AbstractComponent implements IPtpClient, BasePtpManager.IPtpManagerCallback,
        PtpIpManager.IPtpIpManagerCallback {

    /**
     * Wait in milliseconds between onTerminated during a session switch and building the
     * replacement manager. With 100, the new PtpIpManager is created and connected about 100 ms
     * after the old session reports termination.
     */
    private static final int SWITCH_SESSION_DELAY_MS = 100;

    /**
     * Written only inside methods synchronized on this instance. SwitchingSession here is what
     * makes onTerminated reconnect instead of reporting Terminated.
     */
    private EnumPtpClientStatus mPtpClientStatus = EnumPtpClientStatus.Uninitialized;
    /**
     * Guarded by this instance's monitor through the synchronized add, remove and contains
     * methods. notifyStatus copies this list before calling listeners, so callbacks never iterate
     * it directly.
     */
    private final List<IPtpClientListener> mPtpIpClientListeners = new LinkedList<IPtpClientListener>();

    /**
     * The five final fields below are kept because onTerminated needs them to build a replacement
     * PtpIpManager with the same arguments as the constructor.
     */
    private final   UUID        mUuid;
    private final   String      mFriendlyName;
    private final   String      mIpAddress;
    private final   boolean     mIsMtpEnabled;
    private final IDdDidAccessor mDdDidAccessor;
    /**
     * プライベートなPTP管理クラス
     */
    private PtpIpManager mPtpIpManager;

    /**
     * Filled by onCommandInitialized and only read when an Initialized status is delivered. It can
     * still be null if Initialized is reported before that callback arrives.
     */
    private PtpIpDeviceInfo mPtpIpDeviceInfo;
    /**
     * Set by onInitialized. An Initialized notification asserts that it is non-null, so
     * onInitialized must come before the status reaches Initialized.
     */
    private SDIExtDeviceInfoDataset mDeviceInfoDataset;
    /**
     * Starts as UNDEFINED, so the first switchFunctionMode call with any other mode passes its
     * equality check. It chooses between the MTP and PTP initialized callbacks, and onInitialized
     * overwrites it with the mode the manager reports.
     */
    private EnumFunctionMode mFunctionMode = EnumFunctionMode.UNDEFINED;
    /**
     * Both object-property maps are assigned only in onObjectPropsInitialized and are passed to
     * listeners only when the mode is CONTENTS_TRANSFER_MODE.
     */
    private EnumMap<EnumObjectFormatCode, EnumSet<EnumObjectPropCode>> mSupportedObjectProps;
    private EnumMap<EnumObjectPropCode, ObjectPropDescDataset> mObjectPropDescDatasets;

    /**
     * Creates the manager but does not start it. setUp must run before connect, because connect
     * only schedules mPtpIpManager.initialize.
     */
    public PtpIpClient(final UUID uuid, final String friendlyName, final String ipAddress, final boolean isMtpEnabled,
                       final IDdDidAccessor ddDidAccessor) {
        AdbLog.trace();

        mUuid           = uuid;
        mFriendlyName   = friendlyName;
        mIpAddress      = ipAddress;
        mIsMtpEnabled   = isMtpEnabled;
        mDdDidAccessor  = ddDidAccessor;

        mPtpIpManager   = new PtpIpManager(mUuid, mFriendlyName, mIpAddress, mIsMtpEnabled, this, this, mDdDidAccessor);
    }

    @Override
    public void setUp() {
        AdbLog.trace();
        super.setUp();
        mPtpIpManager.setUp();
    }

    @Override
    public void tearDown() {
        AdbLog.trace();
        super.tearDown();
        mPtpIpManager.terminate();
    }

    @Override
    public synchronized void switchFunctionMode(final EnumFunctionMode functionMode) {
        if (mTearDown) {
            return;
        }
        if (functionMode.equals(mFunctionMode)) {
            return;
        }

        AdbLog.trace(functionMode);
        mFunctionMode = functionMode;

        // The status must be set before terminate. Because both methods are synchronized,
        // onTerminated cannot run its check until this lock is released, and it then sees
        // SwitchingSession and reconnects instead of reporting Terminated.
        mPtpClientStatus = EnumPtpClientStatus.SwitchingSession;
        mPtpIpManager.terminate();
    }

    @Override
    public synchronized void addListener(final IPtpClientListener listener) {
        AdbLog.trace();

        if (!containsListener(listener)) {
            mPtpIpClientListeners.add(listener);

            // The status is captured under the lock, so the replay reflects the moment of
            // registration even if the status changes before the pool task runs.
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
    public synchronized void updateManagerFunctionMode(final EnumFunctionMode functionMode) {
        mPtpIpManager.setFunctionMode(functionMode);
    }

    @Override
    public synchronized void removeListener(final IPtpClientListener listener) {
        AdbLog.trace();

        if (!AdbAssert.isTrue(mPtpIpClientListeners.contains(listener), "mListener.contains(" + listener + ")")) {
            return;
        }

        mPtpIpClientListeners.remove(listener);
    }

    @Override
    public synchronized boolean containsListener(final IPtpClientListener listener) {
        AdbLog.trace("mListener.contains(" + listener + ") is " + mPtpIpClientListeners.contains(listener));
        return mPtpIpClientListeners.contains(listener);
    }

    @Override
    public void setLiveViewStreamCallback(final LiveViewStream.ILiveViewStreamCallback callback, final boolean useEvent) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setLiveViewStreamCallback(callback, useEvent);
    }

    @Override
    public void setLiveViewStreamCallback(final LiveViewStream.ILiveViewStreamCallback callback, final String callbackName) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setLiveViewStreamCallback(callback, callbackName);
    }

    @Override
    public void setPostViewStreamListener(final PostViewStream.IPostViewStreamListener listener) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setPostViewStreamListener(listener);
    }

    @Override
    public void removePostViewStreamListener(final PostViewStream.IPostViewStreamListener listener) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.removePostViewStreamListener(listener);
    }

    @Override
    public void cancelPostViewStream() {
        if (mTearDown) {
            return;
        }
        AdbLog.trace();
        mPtpIpManager.cancelPostViewStream();
    }

    @Override
    public void setCautionStreamListener(final CautionStream.ICautionStreamListener listener) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace();
        mPtpIpManager.setCautionStreamListener(listener);
    }

    @Override
    public void setFocalMarkerStreamListener(final FocalMarkerStream.IFocalMarkerStreamListener listener) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace();
        mPtpIpManager.setFocalMarkerStreamListener(listener);
    }

    @Override
    public void removeFocalMarkerStreamListener(final FocalMarkerStream.IFocalMarkerStreamListener listener) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace();
        mPtpIpManager.removeFocalMarkerStreamListener(listener);
    }

    @Override
    public void setDevicePropertyUpdaterListener(final DevicePropertyUpdater.IDevicePropertyUpdaterListener listener) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setDevicePropertyUpdaterListener(listener);
    }

    @Override
    public void removeDevicePropertyUpdaterListener(final DevicePropertyUpdater.IDevicePropertyUpdaterListener listener) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.removeDevicePropertyUpdaterListener(listener);
    }

    @Override
    public LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> getAllDevicePropInfoDatasets() {
        if (mTearDown) {
            return new LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset>();
        }
        return mPtpIpManager.getAllDevicePropInfoDatasets();
    }

    @Override
    public void setDisplayStringListUpdaterListener(final DisplayStringListUpdater.IDisplayStringListUpdaterListener listener) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setDisplayStringListUpdaterListener(listener);
    }

    @Override
    public void removeDisplayStringListUpdaterListener(final DisplayStringListUpdater.IDisplayStringListUpdaterListener listener) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.removeDisplayStringListUpdaterListener(listener);
    }

    @Override
    public LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset> getAllDisplayStringListDatasets() {
        if (mTearDown) {
            return new LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset>();
        }
        return mPtpIpManager.getAllDisplayStringListDataSets();
    }

    @Override
    public void updateAllDisplayStringListDataSets() {
        mPtpIpManager.updateAllDisplayStringListDataSets();
    }

    @Override
    public void setDeviceProperty(final EnumDevicePropCode devicePropCode, final byte[] value, final DevicePropertySetter.IDevicePropertySetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setDeviceProperty(devicePropCode, value, callback);
    }

    @Override
    public void requestInhibitReason(final EnumDevicePropCode devicePropCode, final InhibitReasonRequester.IInhibitReasonRequesterCallback callback) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace(devicePropCode);
        mPtpIpManager.requestInhibitReason(devicePropCode, callback);
    }

    @Override
    public void pressButton(final EnumButton button, final AbstractButton.IButtonCallback callback) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace(button, callback);
        mPtpIpManager.pressButton(button, callback);
    }

    @Override
    public void pressButton(final EnumButton button, final IControlValue controlValue, final AbstractButton.IButtonCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.pressButton(button, controlValue, callback);
    }

    @Override
    public void releaseButton(final EnumButton button, final AbstractButton.IButtonCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.releaseButton(button, callback);
    }

    @Override
    public void getSettingFile(final SettingFileGetter.ISettingFileGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getSettingFile(callback);
    }

    @Override
    public void setSettingFile(final byte[] settingData, final SettingFileSetter.ISettingFileSetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setSettingFile(settingData, callback);
    }

    @Override
    public void getFtpSettingFile(final String fileName, final SettingFileGetter.ISettingFileGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getFtpSettingFile(fileName, callback);
    }

    @Override
    public void setFtpSettingFile(final String fileName, final byte[] settingData, final SettingFileSetter.ISettingFileSetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setFtpSettingFile(fileName, settingData, callback);
    }

    @Override
    public void setContentsTransferMode(final EnumContentsSelectType contentsSelect, final EnumContentsTransferMode contentsTransferMode,
            final EnumAdditionalInformation transferOption, final ContentsTransferModeSetter.IContentsTransferModeSetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setContentsTransferMode(contentsSelect, contentsTransferMode, transferOption, callback);
    }

    @Override
    public StorageIDs getStorageIds() {
        if (mTearDown) {
            return null;
        }
        return mPtpIpManager.getStorageIds();
    }

    @Override
    public void addStoreChangedListener(final StorageIdUpdater.IStorageIdUpdaterCallback listener) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.addStoreChangedListener(listener);
    }

    @Override
    public void removeStoreChangedListener(final StorageIdUpdater.IStorageIdUpdaterCallback listener) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.removeStoreChangedListener(listener);
    }

    @Override
    public void getMtpObject(final int objectHandle, final long selectedObjectSize, final ObjectGetter.IObjectGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getMtpObject(objectHandle, selectedObjectSize, callback);
    }

    @Override
    public void cancelGetMtpObject(final int objectHandle) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.cancelGetMtpObject(objectHandle);
    }

    @Override
    public void getMtpObjectShortVideo(final int objectHandle, final long selectedObjectSize, final long desiredLength,
            final boolean  needEventNotification, final ObjectGetter.IObjectGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getMtpObjectShortVideo(objectHandle, selectedObjectSize, desiredLength, needEventNotification, callback);
    }

    @Override
    public void cancelGetMtpObjectShortVideo(final int objectHandle) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.cancelGetMtpObjectShortVideo(objectHandle);
    }

    @Override
    public void getObjectHandles(final EnumStorageID passedStorageID, final EnumObjectFormatCode passedObjectFormatCode, final int passedAssociationHandle,
            final ObjectHandlesGetter.IObjectHandlesGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getObjectHandles(passedStorageID, passedObjectFormatCode, passedAssociationHandle, callback);
    }

    @Override
    public void getObjectPropList(final int objectHandle,
        final EnumObjectFormatCode passedObjectFormatCode,
        final EnumObjectPropCode passedObjectPropCode,
        final int passedObjectPropertyGroupCode,
        final ObjectPropListGetter.IObjectPropListGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getObjectPropList(objectHandle, passedObjectFormatCode, passedObjectPropCode, passedObjectPropertyGroupCode, callback);
    }

    @Override
    public void getThumbnail(final int objectHandle, final boolean force, final IThumbnailGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getThumbnail(objectHandle, force, callback);
    }

    @Override
    public void getScnData(final int passedObjectHandle, final ScnDataGetter.IScnDataGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getScnData(passedObjectHandle, callback);
    }

    @Override
    public void connect(final EnumFunctionMode functionMode) {
        AdbLog.trace(functionMode, mTearDown);
        if (mTearDown) {
            return;
        }

        mFunctionMode = functionMode;
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                mPtpIpManager.initialize(mFunctionMode);
            }
        });
    }

    @Override
    public void requestFirmwareUpdateCheck(final int passedDeviceType, final long passedCheckTarget,
                                            final FirmwareUpdateCheckRequester.IFirmwareUpdateCheckRequesterCallback callback) {
        AdbLog.trace(passedDeviceType, passedCheckTarget, callback);
        if (mTearDown) {
            return;
        }
        mPtpIpManager.requestFirmwareUpdateCheck(passedDeviceType, passedCheckTarget, callback);
    }

    @Override
    public void setFirmwareUpdateMode(final EnumFirmwareUpdateMode passedFirmwareUpdateMode, final EnumFirmwareUpdateModeAdditionalInformation passedAdditionalInformation,
                                      final FirmwareUpdateModeSetter.IFirmwareUpdateModeSetterCallback callback) {
        AdbLog.trace(passedFirmwareUpdateMode, passedAdditionalInformation, callback);
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setFirmwareUpdateMode(passedFirmwareUpdateMode, passedAdditionalInformation, callback);
    }

    @Override
    public void uploadPartialFirmwareData(final RandomAccessFile passedFirmwareFile, final long offset, final long length, final int deviceType,
                                            final PartialFirmwareDataUploader.IPartialFirmwareDataUploaderCallback callback) {
        AdbLog.trace(passedFirmwareFile, offset, length, deviceType, callback);
        if (mTearDown) {
            return;
        }
        mPtpIpManager.uploadPartialFirmwareData(passedFirmwareFile, offset, length, deviceType, callback);
    }

    @Override
    public void getDeviceLog(final EnumDeviceLogType devieLogType, final DeviceLogGetter.IDeviceLogCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getDeviceLog(devieLogType, callback);
    }

    @Override
    public void uploadCubeFile(final String filepath, final InputStream inputStream, final EnumBaseLookIndex baseLookIndex, final CubeFileUploader.ICubeFileUploaderCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.uploadCubeFile(filepath, inputStream, baseLookIndex, callback);
    }

    @Override
    public void uploadLicenseFile(final RandomAccessFile licenseFile, final LicenseFileUploader.ILicenseFileUploaderCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.uploadLicenseFile(licenseFile, callback);
    }

    @Override
    public void setUploadLicenseFileListener(final LicenseFileUploader.ILicenseFileUploaderCallback listener) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.setUploadLicenseFileListener(listener);
    }

    @Override
    public void getContentsInfoList(final long startIndex, final int numberOfContents, final byte numberOfContentsOnly,
        final boolean isEnableDisplayingRawAndJpeg, final ContentsInfoListGetter.IContentsInfoListGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getContentsInfoList(startIndex, numberOfContents, numberOfContentsOnly, isEnableDisplayingRawAndJpeg, callback);
    }

    @Override
    public void getCapturedDateList(final EnumSlot slot, final CapturedDateListGetter.ICapturedDateListGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getCapturedDateList(slot, callback);
    }

    @Override
    public void getContentsData(final long contentsId, final long offset, final long requestSize, final ContentsDataGetter.IContentsDataGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getContentsData(contentsId, offset, requestSize, callback);
    }

    @Override
    public void cancelGetContentsData(final long contentsId) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.cancelGetContentsData(contentsId);
    }

    @Override
    public void getPartialContentsData(final long contentsId, final long offset, final long requestSize,
                                final boolean isJpeg, final long desiredLength, final ContentsDataGetter.IContentsDataGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getPartialContentsData(contentsId, offset, requestSize, isJpeg, desiredLength, callback);
    }

    @Override
    public void getContentsCompressedData(final long contentsId, final EnumContentsCompressedDataType contentsCompressedDataType,
            final ContentsCompressedDataGetter.IContentsCompressedDataGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getContentsCompressedData(contentsId, contentsCompressedDataType, callback);
    }

    @Override
    public void cancelSelectOnCameraTransferForContents(final long contentsId,
            final CancelSelectOnCameraTransferForContentsSender.ICancelSelectOnCameraTransferForContentsSenderCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.cancelSelectOnCameraTransferForContents(contentsId, callback);
    }

    @Override
    public void getSelectOnCameraTransferContentsList(final SelectOnCameraTransferContentsListGetter.ISelectOnCameraTransferContentsListGetterCallback callback) {
        if (mTearDown) {
            return;
        }
        mPtpIpManager.getSelectOnCameraTransferContentsList(callback);
    }

    @Override
    public void addSelectOnCameraSendEventListener(final SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener listener) {
        AdbLog.trace();
        if (mTearDown) {
            return;
        }
        mPtpIpManager.addSelectOnCameraSendEventListener(listener);
    }

    @Override
    public void removeSelectOnCameraSendEventListener(final SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener listener) {
        AdbLog.trace();
        if (mTearDown) {
            return;
        }
        mPtpIpManager.removeSelectOnCameraSendEventListener(listener);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public synchronized void onConnectionFailed() {
        if (mTearDown) {
            return;
        }

        mPtpClientStatus = EnumPtpClientStatus.ConnectionFailed;
        notifyStatus();
    }

    @Override
    public synchronized void onTransportErrorOccurred(final EnumTransportErrorType errorType) {
        if (mTearDown) {
            return;
        }

        AdbLog.trace(errorType, mPtpIpManager.isProcessingOpenSession(), mTearDown);
        if (errorType == EnumTransportErrorType.SOCKET_CLOSED && mPtpIpManager.isProcessingOpenSession()) {
            // 接続上限数に達しているとみなす
            mPtpClientStatus = EnumPtpClientStatus.ConnectionLimit;
        } else {
            mPtpClientStatus = EnumPtpClientStatus.TransportErrorOccurred;
        }
        notifyStatus();
    }

    @Override
    public void onCommandInitialized(final PtpIpDeviceInfo passedDeviceInfo) {
        mPtpIpDeviceInfo = passedDeviceInfo;
    }

    @Override
    public synchronized void onCommandInitializationFailed(final EnumReason passedFailReason) {
        if (mTearDown) {
            return;
        }

        switch (passedFailReason) {
        case FailRejectedInitiator:
            mPtpClientStatus = EnumPtpClientStatus.InitializationRejected;
            break;
        case FailBusy:
            mPtpClientStatus = EnumPtpClientStatus.ConnectionLimit;
            break;
        default:
            mPtpClientStatus = EnumPtpClientStatus.InitializationFailed;
        }

        notifyStatus();
    }

    @Override
    public void onEventInitialized() {
    }

    @Override
    public synchronized void onEventInitializationFailed() {
        if (mTearDown) {
            return;
        }

        mPtpClientStatus = EnumPtpClientStatus.InitializationFailed;
        notifyStatus();
    }

    @Override
    public synchronized void onInitialized(final SDIExtDeviceInfoDataset deviceInfoDataset, final int applicationSDIEvent, final EnumFunctionMode functionMode) {
        if (mTearDown) {
            return;
        }

        AdbLog.trace(mPtpClientStatus);
        mDeviceInfoDataset = deviceInfoDataset;
        mFunctionMode = functionMode;
    }

    @Override
    public synchronized void onInitializationFailed(final EnumResponseCode response) {
        if (mTearDown) {
            return;
        }

        mPtpClientStatus = EnumPtpClientStatus.InitializationFailed;
        notifyStatus();
    }

    @Override
    public synchronized void onDevicePropertyChanged(final LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> allDevicePropInfoDatasets) {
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
    public synchronized void onDevicePropertyAcquisitionFailed(EnumResponseCode response) {
        if (mTearDown) {
            return;
        }

        mPtpClientStatus = EnumPtpClientStatus.InitializationFailed;
        notifyStatus();
    }

    @Override
    public synchronized void onObjectPropsInitialized(final EnumMap<EnumObjectFormatCode, EnumSet<EnumObjectPropCode>> supportedObjectProps,
                                                final EnumMap<EnumObjectPropCode, ObjectPropDescDataset> objectPropDescDatasets) {
        AdbLog.trace(supportedObjectProps, objectPropDescDatasets);

        for (EnumObjectFormatCode key : supportedObjectProps.keySet()) {
            final String msg = "onObjectPropsInitialized: " + key + ": " + supportedObjectProps.get(key);
            AdbLog.debug(msg);
        }
        for (EnumObjectPropCode key : objectPropDescDatasets.keySet()) {
            final String msg = "onObjectPropsInitialized: " + objectPropDescDatasets.get(key);
            AdbLog.debug(msg);
        }

        mSupportedObjectProps = supportedObjectProps;
        mObjectPropDescDatasets = objectPropDescDatasets;

        mPtpClientStatus = EnumPtpClientStatus.Initialized;
        notifyStatus();
    }

    @Override
    public synchronized void onObjectPropsInitializationFailed(final EnumResponseCode response) {
        if (mTearDown) {
            return;
        }

        mPtpClientStatus = EnumPtpClientStatus.InitializationFailed;
        notifyStatus();
    }

    @Override
    public synchronized void onProbeReceiveFailed(final EnumOperationCode operationCode) {
        if (mTearDown) {
            return;
        }

        mPtpClientStatus = EnumPtpClientStatus.TransactionTimedOut;
        notifyStatus();
    }

    @Override
    public synchronized void onTerminated() {
        AdbLog.trace(mPtpClientStatus);

        if (mPtpClientStatus == EnumPtpClientStatus.SwitchingSession) {
            // The delay gives the old session 100 ms to wind down before a new manager opens a
            // connection to the same address.
            ThreadUtil.postDelayedOnWorkerThread(new Runnable() {

                @Override
                public void run() {
                    // The task runs on the worker thread after this synchronized method has
                    // returned, so it takes the same lock again. The mTearDown check prevents a
                    // reconnect when tearDown happened during the 100 ms wait.
                    synchronized (PtpIpClient.this) {
                        if (mTearDown) {
                            return;
                        }

                        // Uninitialized is internal and is never delivered, so the rebuild is
                        // silent until the new session reports success or failure. The new manager
                        // needs setUp before connect, matching the normal start-up order.
                        mPtpClientStatus = EnumPtpClientStatus.Uninitialized;
                        mPtpIpManager = new PtpIpManager(mUuid, mFriendlyName, mIpAddress, mIsMtpEnabled, PtpIpClient.this, PtpIpClient.this, mDdDidAccessor);
                        mPtpIpManager.setUp();
                        connect(mFunctionMode);
                    }
                }
            }, SWITCH_SESSION_DELAY_MS);
        } else {
            mPtpClientStatus = EnumPtpClientStatus.Terminated;
            notifyStatus();
        }
    }

    @Override
    public synchronized void onTerminationFailed(final EnumResponseCode response) {
        mPtpClientStatus = EnumPtpClientStatus.Terminated;
        notifyStatus();
    }

    @Override
    public boolean isInitialized() {
        return mPtpClientStatus == EnumPtpClientStatus.Initialized;
    }

    /**
     * Must be called while holding this instance's lock, as every caller does, so the status and
     * the listener copy are consistent. The copy means listeners added or removed after this call
     * do not affect the current round of delivery.
     */
    private void notifyStatus() {
        final EnumPtpClientStatus currentStatus = mPtpClientStatus;
        final List<IPtpClientListener> currentListeners = Collections.synchronizedList(new LinkedList<IPtpClientListener>(mPtpIpClientListeners));
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                for (final IPtpClientListener listener : currentListeners) {
                    // Teardown is rechecked before each listener, so delivery can stop partway
                    // through the list. Null entries are skipped.
                    if (mTearDown) {
                        return;
                    }

                    if (listener != null) {
                        notifyStatus(currentStatus, listener);
                    }
                }
            }
        });
    }

    /**
     * Turns a status value into one listener callback. The status arrives as a snapshot, but
     * mFunctionMode, the device datasets and the property maps are read when the callback is
     * delivered, so they can reflect changes made after the status was captured.
     */
    private void notifyStatus(EnumPtpClientStatus currentStatus, final IPtpClientListener listener) {
        AdbLog.trace(currentStatus, listener);

        switch (currentStatus) {
        case ConnectionFailed:
            listener.onConnectionFailed();
            break;

        case ConnectionLimit:
            listener.onInitializationFailed(EnumReason.FailBusy);
            break;

        case InitializationFailed:
            listener.onInitializationFailed(EnumReason.FailUnspecified);
            break;

        case InitializationRejected:
            listener.onInitializationFailed(EnumReason.FailRejectedInitiator);
            break;

        case Initialized:
            AdbAssert.isNotNull(mDeviceInfoDataset, "mDeviceInfoDataset");
            // CONTENTS_TRANSFER_MODE receives the object-property maps through onMtpInitialized.
            // Every other mode receives the manager's current device property datasets and the
            // mode through onPtpInitialized.
            if (mFunctionMode == EnumFunctionMode.CONTENTS_TRANSFER_MODE) {
                listener.onMtpInitialized(mPtpIpDeviceInfo, mDeviceInfoDataset, mSupportedObjectProps, mObjectPropDescDatasets);
            } else {
                listener.onPtpInitialized(mPtpIpDeviceInfo, mDeviceInfoDataset, mPtpIpManager.getAllDevicePropInfoDatasets(), mFunctionMode);
            }
            break;

        case SwitchingSession:
        case Uninitialized:
            // 内部的な状態を示すので上位には通知しない
            break;

        // Probe timeouts and transport errors both reach listeners as onTransportErrorOccurred, so
        // listeners cannot tell them apart.
        case TransactionTimedOut:
        case TransportErrorOccurred:
            listener.onTransportErrorOccurred();
            break;

        case Terminated:
            listener.onTerminated();
            break;

        // Reached only by a status value that has no case above. It is reported through AdbAssert
        // and no listener callback is made.
        default:
            AdbAssert.shouldNeverReachHere(currentStatus + " is unknown.");
        }
    }
}
