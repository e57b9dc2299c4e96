/*
 * Carries one EnumCameraEventSource through an Android Parcel as its ordinal int, and CREATOR
 * rebuilds it from that int, so both sides must use the same enum order.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble

import android.os.Parcel
import android.os.Parcelable

open class CameraEventSourceParcelable(myEnum: EnumCameraEventSource) :
		Parcelable {
	var cameraEventSource: EnumCameraEventSource = myEnum

	/**
	 * Reads the int written by writeToParcel and takes the enum entry at that position.
	 */
	protected constructor(`in`: Parcel) : this(EnumCameraEventSource.entries.get(`in`.readInt()))

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(cameraEventSource.ordinal)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CameraEventSourceParcelable?> =
				object : Parcelable.Creator<CameraEventSourceParcelable?> {
					override fun createFromParcel(`in`: Parcel): CameraEventSourceParcelable {
						return CameraEventSourceParcelable(`in`)
					}

					override fun newArray(size: Int): Array<CameraEventSourceParcelable?> {
						return arrayOfNulls(size)
					}
				}
	}
}
