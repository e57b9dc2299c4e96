/*
 * Lists the SFTP authentication choices, each tied to a string resource that is resolved through
 * the application instance on every read. items returns the labels in declaration order, so an
 * index picked from that list maps back to its constant through getAuthenticationItem.
 */
package jp.co.draratro.imagingedgemobile.transfer.sftp

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

/**
 * Authentication method item for SFTP connection
 *
 */
enum class EnumAuthentication(val resId: Int) {
    PUBLIC_KEY(R.string.str_sftp_public_key_authentication),
    PASSWORD_KEY(R.string.str_sftp_password_authentication);

    private val string: String
        get() = ServalApplication.getInstance().getString(resId)

    companion object {
        val items: Array<String>
            get() {
                val itemsArray = ArrayList<String>()
                EnumAuthentication.values().forEach {
                    itemsArray.add(it.string)
                }
                return itemsArray.toArray(arrayOfNulls(1))
            }

        // Matches by ordinal, so 0 gives PUBLIC_KEY and 1 gives PASSWORD_KEY; any other value
        // makes first throw NoSuchElementException.
        fun getAuthenticationItem(ordinal: Int): EnumAuthentication {
            return EnumAuthentication.values().first {
                it.ordinal == ordinal
            }
        }
    }
}
