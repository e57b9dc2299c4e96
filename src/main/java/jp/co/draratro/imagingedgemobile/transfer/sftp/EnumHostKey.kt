/*
 * Names the two host key states of an SFTP connection, each tied to a string resource that is
 * resolved through the application instance on every read. items returns the labels in declaration
 * order, so NOT_SET is index 0 and SET is index 1.
 */
package jp.co.draratro.imagingedgemobile.transfer.sftp

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

/**
 * Host key item for SFTP connection
 *
 */
enum class EnumHostKey(val resId: Int) {
    NOT_SET(R.string.str_sftp_host_key_not_set),
    SET(R.string.str_sftp_host_key_set);

    private val string: String
        get() = ServalApplication.getInstance().getString(resId)

    companion object {
        val items: Array<String>
            get() {
                val itemsArray = ArrayList<String>()
                EnumHostKey.values().forEach {
                    itemsArray.add(it.string)
                }
                return itemsArray.toArray(arrayOfNulls(1))
            }

        // Gives callers outside the enum the label of one constant, since the string property
        // itself is private.
        fun getEnumHostKeyText(hostKey: EnumHostKey): String {
            return hostKey.string
        }
    }
}
