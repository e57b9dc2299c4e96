package jp.co.draratro.ips.portalapp.btconnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.co.draratro.ips.portalapp.btconnection.callback.IBluetoothDiRxTxNotificationListener;
import jp.co.draratro.ips.portalapp.btconnection.data.container.LiveStreamingInfo;
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumNotifyLiveStreamingDeliveryErrorType;
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumNotifyLiveStreamingVideoRecordError;
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.GuiUtil;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * The class to store Bluetooth camera information.<br>
 * ex. device information, wifi status..
 */
public class BluetoothCameraInfoStore {

    // Camera information types.
    // For ex. device information, wifi status..
    private BluetoothCameraInfo.Device mDeviceInfo;
    private BluetoothCameraInfo.WifiStatus mWifiStatus;
    /**
     * Boxed Boolean fields stay null until the camera first reports a value, and again after
     * clearAllInfo. Callers must null-check before unboxing, because unboxing null throws
     * NullPointerException.
     */
    private Boolean mImageTransferAvailable;
    private Boolean mRemoteControlAvailable;
    private Boolean mPushTransferNotificationReady;
    private Boolean mTimeCorrectionSetting;
    private Boolean mAreaAdjustmentSetting;
    private BluetoothCameraMediaInfo mMediaInfo;
    private BluetoothCameraBatteryInfo mBatteryInfo;
    private Boolean mHasLens;
    private Boolean mTimeSettingDone;
    private List<EnumSupportInfo> mSupportInfoList;
    private BluetoothCameraSshInfo mSshInfo;

    /**
     * Filled one entry per function number by setDiRxTxSupportInfo. Null means nothing has been
     * reported yet.
     */
    private List<EnumDiRxTxFunctionNo> mDiRxTxSupportInfoList;
    private Boolean mIsStartedLiveStreaming;
    private Boolean mIsStartedMovieRecoding;
    private Boolean mIsStreamingMode;
    private Boolean mIsAlreadyRegisterToCloudDevice;

    /** Listener list */
    private final List<IBluetoothCameraInfoListener> mListeners = new LinkedList<IBluetoothCameraInfoListener>();
    private final List<IBluetoothCameraLocationInfoListener> mLocationListeners = new LinkedList<IBluetoothCameraLocationInfoListener>();
    private final List<IBluetoothCameraLogListener> mCameraLogListeners = new LinkedList<IBluetoothCameraLogListener>();
    private final List<IBluetoothDiRxTxSessionListener> mDiRxTxSessionListeners = new LinkedList<IBluetoothDiRxTxSessionListener>();
    private final List<IBluetoothDiRxTxNotificationListener> mDiRxTxNotificationListeners = new LinkedList<IBluetoothDiRxTxNotificationListener>();

    private byte mDiRxTxSessionId = 0;

    /**
     * Final and cleared in place by clearAllInfo, so a reference obtained from
     * getLiveStreamingInfo stays the current instance across resets.
     */
    private final LiveStreamingInfo mLiveStreamingInfo = new LiveStreamingInfo();
    private boolean mIsDiRxTxSessionAvailable = false;

    /**
     * Get device info.
     *
     * @return The device info.
     */
    public BluetoothCameraInfo.Device getCameraDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Get wifi status.
     *
     * @return the wifi status.
     */
    public BluetoothCameraInfo.WifiStatus getCameraWifiStatus() {
        return mWifiStatus;
    }

    /**
     * Get image transfer availability.
     *
     * @return the image transfer availability.
     */
    public Boolean isImageTransferAvailable() {
        return mImageTransferAvailable;
    }

    /**
     * Get Remote control availability.
     *
     * @return the Remote control availability.
     */
    public Boolean isRemoteControlAvailable() {
        return mRemoteControlAvailable;
    }

    /**
     * Gets the ready status of push transfer notification.</br>
     * <b>Note:</b> In responding to notification user interface operation of the camera side from the application side,
     * it is necessary to first confirm the readiness of the push transfer notification.
     *
     * @return {@code true} if the settings for Bluetooth are automatically enabled in the push transfer notification,
     * {@code false} otherwise.
     */
    public Boolean isPushTransferNotificationReady() {
        return mPushTransferNotificationReady;
    }

    /**
     * Get current time correction setting.
     *
     * @return the time correction setting.
     */
    public Boolean getTimeCorrectionSetting() {
        return mTimeCorrectionSetting;
    }

    /**
     * Get current area adjustment setting.
     *
     * @return the area adjustment setting.
     */
    public Boolean getAreaAdjustmentSetting() {
        return mAreaAdjustmentSetting;
    }

    /**
     * Get current media info.
     *
     * @return the media info.
     */
    public BluetoothCameraMediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    /**
     * Get current battery info.
     *
     * @return the battery info.
     */
    public BluetoothCameraBatteryInfo getBatteryInfo() {
        return mBatteryInfo;
    }

    /**
     * Get whether the time setting is done.
     *
     * @return the flag time setting done.
     */
    public Boolean isTimeSettingDone() {
        return mTimeSettingDone;
    }

    /**
     * Get current Ssh info.
     *
     * @return the Ssh info.
     */
    public BluetoothCameraSshInfo getSshInfo() {
        return mSshInfo;
    }

    /**
     * Returns false until setDiRxTxSupportInfo has added this function number, and again after
     * clearAllInfo.
     */
    public boolean isSupported(EnumDiRxTxFunctionNo diRxTxFunctionNo) {
        if (mDiRxTxSupportInfoList != null) {
            return mDiRxTxSupportInfoList.contains(diRxTxFunctionNo);
        } else {
            return false;
        }
    }

    /**
     * Unlike the Boolean getters this is a primitive: it starts false and returns to false on
     * clearAllInfo.
     */
    public boolean isDiRxTxSessionAvailable() {return mIsDiRxTxSessionAvailable;}

    /**
     * Null until setStartedLiveStreaming is first called; clearAllInfo does not reset it.
     */
    public Boolean isStartedLiveStreaming() {
        return mIsStartedLiveStreaming;
    }

    public Boolean isStartedMovieRecoding() {
        return mIsStartedMovieRecoding;
    }

    public Boolean isStreamingMode() {
        return mIsStreamingMode;
    }

    public LiveStreamingInfo getLiveStreamingInfo() {
        return mLiveStreamingInfo;
    }

    /**
     * Set device info.
     *
     * @param deviceInfo the device info.
     */
    public void setCameraDeviceInfo(final BluetoothCameraInfo.Device deviceInfo) {
        AdbLog.trace(deviceInfo);
        // The field is written on the caller's thread before the post, so getCameraDeviceInfo
        // already returns the new value while listeners are still waiting for it.
        mDeviceInfo = deviceInfo;
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                // Iterating a snapshot lets a listener add or remove listeners inside its callback
                // without a ConcurrentModificationException. The snapshot is taken when the task
                // runs on the UI thread, so a listener added after the set call but before the
                // task runs is still notified.
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onDeviceInfoUpdated(deviceInfo);
                }
            }
        });
    }

    /**
     * Notify that finished getting device info.
     *
     * @param isCommandFinalize Whether the command was finalize or not.
     */
    public void notifyFinishedGettingCameraDeviceInfo(final Boolean isCommandFinalize) {
        AdbLog.trace();
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    // mDeviceInfo is read when the task runs, not when it was posted. A later
                    // setCameraDeviceInfo or clearAllInfo in between changes what is passed,
                    // possibly to null.
                    listener.onFinishedGettingDeviceInfo(isCommandFinalize, mDeviceInfo);
                }
            }
        });
    }

    /**
     * Set the camera log.
     *
     * @param cameraLog     the camera log.
     */
    public void setCameraLog(final BluetoothCameraLog cameraLog) {
        AdbLog.trace(cameraLog);
        // The log is not stored; only listeners registered when the task runs receive it.
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraLogListener> listeners = new LinkedList<IBluetoothCameraLogListener>(mCameraLogListeners);
                for (IBluetoothCameraLogListener listener : listeners) {
                    listener.onCameraLogUpdated(cameraLog);
                }
            }
        });
    }

    /**
     * Set wifi status.
     *
     * @param wifiStatus the wifi status.
     */
    public void setWifiStatus(final BluetoothCameraInfo.WifiStatus wifiStatus) {
        AdbLog.trace(wifiStatus);
        mWifiStatus = wifiStatus;
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onWifiStatusUpdated(wifiStatus);
                }
            }
        });
    }

    /**
     * Set image transfer availability.
     *
     * @param available the image transfer availability.
     */
    public void setImageTransferAvailable(final boolean available) {
        AdbLog.trace(available);
        mImageTransferAvailable = available;
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onImageTransferAvailabilityUpdated(available);
                }
            }
        });
    }

    /**
     * Set remote control availability.
     *
     * @param available the remote control availability.
     */
    public void setRemoteControlAvailable(final boolean available) {
        AdbLog.trace(available);
        mRemoteControlAvailable = available;
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onRemoteControlAvailabilityUpdated(available);
                }
            }
        });
    }

    /**
     * Indicates the ready status of push transfer notification.
     *
     * @param pushTransferNotificationReady {@code true} if the settings for Bluetooth are automatically enabled in the push transfer notification,
     * {@code false} otherwise.
     */
    public void setPushTransferNotificationReady(final boolean pushTransferNotificationReady) {
        AdbLog.trace(pushTransferNotificationReady);
        mPushTransferNotificationReady = pushTransferNotificationReady;
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onPushTransferNotificationUpdated(pushTransferNotificationReady);
                }
            }
        });
    }

    /**
     * Set location transfer availability.
     *
     * @param available the location transfer availability.
     */
    public void setLocationTransferAvailable(final boolean available) {
        AdbLog.trace(available);
        // Location transfer availability is not stored and has no getter; it only reaches the
        // location listeners.
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraLocationInfoListener> listeners = new LinkedList<IBluetoothCameraLocationInfoListener>(
                        mLocationListeners);
                for (IBluetoothCameraLocationInfoListener listener : listeners) {
                    listener.onLocationTransferAvailabilityUpdated(available);
                }
            }
        });
    }

    /**
     * Set time correction setting.
     *
     * @param isCorrectTime The true value indicates enabled.
     * The false value indicates disabled.
     */
    public void setTimeCorrectionSetting(final boolean isCorrectTime) {
        AdbLog.trace(isCorrectTime);
        mTimeCorrectionSetting = isCorrectTime;
        // Time correction changes are stored here but sent to the location listeners, not to
        // mListeners.
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraLocationInfoListener> listeners = new LinkedList<IBluetoothCameraLocationInfoListener>(
                        mLocationListeners);
                for (IBluetoothCameraLocationInfoListener listener : listeners) {
                    listener.onTimeCorrectionSettingUpdated(isCorrectTime);
                }
            }
        });
    }

    /**
     * Set area adjustment setting.
     *
     * @param useArea The true value indicates enabled.
     * The false value indicates disabled.
     */
    public void setAreaAdjustmentSetting(final boolean useArea) {
        AdbLog.trace(useArea);
        mAreaAdjustmentSetting = useArea;
        // Like time correction, this goes to the location listeners, not to mListeners.
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraLocationInfoListener> listeners = new LinkedList<IBluetoothCameraLocationInfoListener>(
                        mLocationListeners);
                for (IBluetoothCameraLocationInfoListener listener : listeners) {
                    listener.onAreaAdjustmentSettingUpdated(useArea);
                }
            }
        });
    }

    /**
     * Set media info.
     *
     * @param mediaInfo the media info.
     */
    public void setMediaInfo(final BluetoothCameraMediaInfo mediaInfo) {
        AdbLog.trace(mediaInfo);
        mMediaInfo = mediaInfo;
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onMediaInfoNotificationUpdated(mediaInfo);
                }
            }
        });
    }

    /**
     * Set battery info.
     *
     * @param batteryInfo the battery info.
     */
    public void setBatteryInfo(final BluetoothCameraBatteryInfo batteryInfo) {
        AdbLog.trace(batteryInfo);
        mBatteryInfo = batteryInfo;
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onBatteryInfoNotificationUpdated(batteryInfo);
                }
            }
        });
    }

    /**
     * Set whether the camera has lens.
     *
     * @param hasLens the lens existence.
     */
    public void setHasLens(final boolean hasLens) {
        AdbLog.trace(hasLens);
        mHasLens = hasLens;
        GuiUtil.postToUiThread(new Runnable() {

            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onCameraLensInfoNotificationUpdated(hasLens);
                }
            }
        });
    }

    /**
     * Set time setting done.
     *
     * @param timeSettingDone the flag time setting done.
     */
    public void setTimeSettingDone(final boolean timeSettingDone) {
        AdbLog.trace(timeSettingDone);
        // Stored only; no listener is notified.
        mTimeSettingDone = timeSettingDone;
    }

    /**
     * Set list of support info.
     *
     * @param supportInfoList the support info list.
     */
    public void setSupportInfo(final List<EnumSupportInfo> supportInfoList) {
        AdbLog.trace();
        // Keeps the caller's list itself, not a copy, so later changes to it alter isSupported and
        // getSupportInfoList. Passing null makes every isSupported check return false.
        mSupportInfoList = supportInfoList;
    }

    /**
     * Get True whether app support function.
     *
     * @param supportInfo the support info to check.
     */
    public boolean isSupported(EnumSupportInfo supportInfo) {
        if (mSupportInfoList != null) {
            return mSupportInfoList.contains(supportInfo);
        } else {
            return false;
        }
    }

    /**
     * To get current support info list
     * @return list of support info.
     */
    public List<EnumSupportInfo> getSupportInfoList() {
        // Returns the stored list itself, or null before setSupportInfo and after clearAllInfo.
        return mSupportInfoList;
    }

    /**
     * Set Ssh info.
     *
     * @param sshInfo the sshInfo.
     */
    public void setSshInfo(BluetoothCameraSshInfo sshInfo) {
        AdbLog.trace();
        // Stored only; no listener is notified.
        mSshInfo = sshInfo;
    }

    public void notifyDiRxTxSessionStatus(boolean available) {
        AdbLog.trace(available);
        // Set before posting so isDiRxTxSessionAvailable already reflects the change when session
        // listeners run.
        mIsDiRxTxSessionAvailable = available;
        GuiUtil.postToUiThread(() -> {
            List<IBluetoothDiRxTxSessionListener> listeners = new LinkedList<>(mDiRxTxSessionListeners);
            for (IBluetoothDiRxTxSessionListener listener : listeners) {
                listener.onSessionStatusChanged(available);
            }
        });
    }

    public void notifyLiveStreamingDeliveryError(EnumNotifyLiveStreamingDeliveryErrorType type) {
        // Delivery errors are not stored; they are only forwarded to the notification listeners
        // present when the task runs.
        GuiUtil.postToUiThread(() -> {
            List<IBluetoothDiRxTxNotificationListener> listeners = new LinkedList<>(mDiRxTxNotificationListeners);
            for (IBluetoothDiRxTxNotificationListener listener : listeners) {
                listener.onLiveStreamingDeliveryError(type);
            }
        });
    }

    public void notifyLiveStreamingVideoRecordError(EnumNotifyLiveStreamingVideoRecordError type) {
        // Recording errors are not stored; they are only forwarded to the notification listeners
        // present when the task runs.
        GuiUtil.postToUiThread(() -> {
            List<IBluetoothDiRxTxNotificationListener> listeners = new LinkedList<>(mDiRxTxNotificationListeners);
            for (IBluetoothDiRxTxNotificationListener listener : listeners) {
                listener.onLiveStreamingVideoRecordError(type);
            }
        });
    }

    /**
     * To clear all information which has stored.
     */
    public void clearAllInfo() {
        // Listeners are kept and receive no update for the cleared values. mHasLens, the live
        // streaming, movie recording and streaming mode flags, and mIsAlreadyRegisterToCloudDevice
        // are not reset here.
        mDeviceInfo = null;
        mWifiStatus = null;
        mImageTransferAvailable = null;
        mRemoteControlAvailable = null;
        mPushTransferNotificationReady = null;
        mTimeCorrectionSetting = null;
        mAreaAdjustmentSetting = null;
        mMediaInfo = null;
        mBatteryInfo = null;
        mTimeSettingDone = null;
        mSupportInfoList = null;
        mSshInfo = null;
        mDiRxTxSupportInfoList = null;
        mDiRxTxSessionId = 0;
        mLiveStreamingInfo.clear();
        mIsDiRxTxSessionAvailable = false;
    }

    /**
     * Adds the listener.
     *
     * @param listener The listener to add.
     */
    public void addCameraInfoListener(IBluetoothCameraInfoListener listener) {
        // Duplicates are allowed: a listener added twice is called twice per update, and one
        // remove drops only one of the entries.
        mListeners.add(listener);
    }

    /**
     * Removes the listener.
     *
     * @param listener The listener to remove.
     */
    public void removeCameraInfoListener(IBluetoothCameraInfoListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Adds the listener for the location info.
     *
     * @param listener The listener to add.
     */
    public void addLocationInfoListener(IBluetoothCameraLocationInfoListener listener) {
        mLocationListeners.add(listener);
    }

    /**
     * Removes the listener for the location info.
     *
     * @param listener The listener to remove.
     */
    public void removeLocationInfoListener(IBluetoothCameraLocationInfoListener listener) {
        mLocationListeners.remove(listener);
    }

    /**
     * Adds the listener for the camera log.
     *
     * @param listener the listener to add.
     */
    public void addCameraLogListener(final IBluetoothCameraLogListener listener) {
        mCameraLogListeners.add(listener);
    }

    /**
     * Removes the listener for the camera log.
     *
     * @param listener the listener to remove.
     */
    public void removeCameraLogListener(final IBluetoothCameraLogListener listener) {
        mCameraLogListeners.remove(listener);
    }

    public void addDiRxTxSessionListener(final IBluetoothDiRxTxSessionListener listener) {
        mDiRxTxSessionListeners.add(listener);
    }

    public void removeDiRxTxSessionListener(final IBluetoothDiRxTxSessionListener listener) {
        mDiRxTxSessionListeners.remove(listener);
    }

    public void addDiRxTxNotificationListener(final IBluetoothDiRxTxNotificationListener listener) {
        mDiRxTxNotificationListeners.add(listener);
    }

    public void removeDiRxTxNotificationListener(final IBluetoothDiRxTxNotificationListener listener) {
        mDiRxTxNotificationListeners.remove(listener);
    }

    /**
     * Set the flag about already registered to cloud device.
     *
     * @param alreadyRegistered  The existence of registration.
     */
    public void setAlreadyRegisterToCloudDevice(final boolean alreadyRegistered) {
        AdbLog.trace(alreadyRegistered);
        // Stored only; no listener is notified.
        mIsAlreadyRegisterToCloudDevice = alreadyRegistered;
    }

    public void setDiRxTxSupportInfo(final EnumDiRxTxFunctionNo diRxTxFunctionNo) {
        // Created on the first call; clearAllInfo sets it back to null, and isSupported treats
        // null as no support.
        if (mDiRxTxSupportInfoList == null) {
            mDiRxTxSupportInfoList = new ArrayList<EnumDiRxTxFunctionNo>();
        }
        // A repeated function number is ignored and triggers no second notification.
        if (!mDiRxTxSupportInfoList.contains(diRxTxFunctionNo)) {
            mDiRxTxSupportInfoList.add(diRxTxFunctionNo);
            GuiUtil.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    // Copy the listener object on heap.
                    List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                    for (IBluetoothCameraInfoListener listener : listeners) {
                        listener.onDiRxTxSupportInfoUpdated(diRxTxFunctionNo);
                    }
                }
            });
        }
    }

    /**
     * Set started livestreaming information.
     *
     * @param isStarted livestreaming started or not
     */
    public void setStartedLiveStreaming(final boolean isStarted) {
        // The posted task passes the captured argument, so listeners get this value even if the
        // field changes again before the task runs.
        this.mIsStartedLiveStreaming = isStarted;

        GuiUtil.postToUiThread(new Runnable() {
            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onLiveStreamingUpdated(isStarted);
                }
            }
        });
    }

    /**
     * Set started movie recoding information.
     *
     * @param isStarted movie recoding started or not
     */
    public void setStartedMovieRecoding(final boolean isStarted) {
        this.mIsStartedMovieRecoding = isStarted;

        GuiUtil.postToUiThread(new Runnable() {
            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onMovieRecodingUpdated(isStarted);
                }
            }
        });
    }

    /**
     * Set streaming mode information.
     *
     * @param isStreamingMode streaming mode set or not
     */
    public void setStreamingMode(final boolean isStreamingMode) {
        this.mIsStreamingMode = isStreamingMode;

        GuiUtil.postToUiThread(new Runnable() {
            @Override
            public void run() {
                // Copy the listener object on heap.
                List<IBluetoothCameraInfoListener> listeners = new LinkedList<IBluetoothCameraInfoListener>(mListeners);
                for (IBluetoothCameraInfoListener listener : listeners) {
                    listener.onStreamingModeUpdated(isStreamingMode);
                }
            }
        });
    }
}
