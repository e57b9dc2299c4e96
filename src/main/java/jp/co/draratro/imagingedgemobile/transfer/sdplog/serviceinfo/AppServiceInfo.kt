/*
 * Carries the device and profile user identifiers that are attached to action logs as service
 * info. Their values are checked against the string bounds in RESTRICTION, which the base class
 * receives at construction. Both setters store the value under the key's name and return this, so
 * calls can be chained.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.serviceinfo

import com.draratro.csx.bda.actionlog.format.ActionLog
import com.draratro.csx.bda.actionlog.format.CSXActionLogField

/**
 * Class to define the text information of application
 */
class AppServiceInfo : ActionLog.ServiceInfo<AppServiceInfo>(RESTRICTION) {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    fun setDeviceUuid(deviceUuid: String?): AppServiceInfo {
        // A null UUID is passed to setObject unchanged; the base class and RESTRICTION decide how
        // it is treated.
        setObject(AppServiceInfoKeys.DEVICE_UUID.keyName(), deviceUuid)
        return this
    }

    fun setProfileUserId(profileUuid: String?): AppServiceInfo {
        setObject(AppServiceInfoKeys.PROFILE_USER_ID.keyName(), profileUuid)
        return this
    }

    /**
     * Keys of user defined text information
     */
    private enum class AppServiceInfoKeys constructor(private val keyName: String) : CSXActionLogField.Key {

        /**
         * Uuid of a device
         */
        DEVICE_UUID("deviceUuid"),

        /**
         * User Identification Info( UserHashID)
         */
        PROFILE_USER_ID("profileUserId");

        override fun keyName(): String {
            return keyName
        }
    }

    /**
     * Both keys use the same 0 and 200 bounds, but only DEVICE_UUID passes true as the second
     * argument.
     */
    companion object {
        /**
         * Bounds of user defined text information
         */
        private val RESTRICTION = arrayOf(
                CSXActionLogField.RestrictionString(AppServiceInfoKeys.DEVICE_UUID, true, null, 0, 200),
                CSXActionLogField.RestrictionString(AppServiceInfoKeys.PROFILE_USER_ID, false, null, 0, 200))

    }
}
