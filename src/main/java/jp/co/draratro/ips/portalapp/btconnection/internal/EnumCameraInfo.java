/*
 * Names kinds of camera information: None (undefined) and Timezone.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal;

public enum EnumCameraInfo {

    /** Undefined */
    None,

    /** Timezone infromation */
    Timezone
}
