package com.sonymobile.camera.device;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Stand-in for the phone maker's camera SDK class com.sonymobile.camera.device.
 * SomcCameraCharacteristicsKeys (a vendor SDK, not served): the vendor camera characteristics key
 * the app reads. On a camera that lacks the key, CameraCharacteristics.get returns null.
 */
public final class SomcCameraCharacteristicsKeys {

    /** The auto-exposure region modes the camera offers. */
    public static final CameraCharacteristics.Key<int[]> SONYMOBILE_CONTROL_AE_AVAILABLE_REGION_MODES =
            new CameraCharacteristics.Key<>("com.sonymobile.control.afAvailableRegionModes", int[].class);

    private SomcCameraCharacteristicsKeys() {
    }
}
