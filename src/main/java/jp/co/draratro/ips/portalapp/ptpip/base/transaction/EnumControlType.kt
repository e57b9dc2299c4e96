/*
 * Three control types whose values keep 0x0001 to 0x0003 in the upper 16 bits with the low half
 * zero, for example 0x00020000 for BaseLookImport.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

enum class EnumControlType (
        /** Value.  */
        val value: Int,
        /** String for display.  */
        val string: String) {

    /** SaveAIDictionary.  */
    SAVE_AI_DICTIONARY(0x00010000, "SaveAIDictionary"),

    /** BaseLookImport.  */
    BASE_LOOK_IMPORT(0x00020000, "BaseLookImport"),

    /** CameraSetting.  */
    CAMERA_SETTING(0x00030000, "CameraSetting");
}
