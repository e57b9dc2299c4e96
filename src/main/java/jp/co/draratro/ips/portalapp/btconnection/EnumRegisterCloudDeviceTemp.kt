/*
 * Maps the two user code actions to the integer codes 0 and 1.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumRegisterCloudDeviceTemp(val value: Int) {
    REQUEST_USER_CODE(0x0000),  // ユーザーコードの発行要求
    CANCEL_USER_CODE(0x0001)    // ユーザーコードの発行の取り消し
}
