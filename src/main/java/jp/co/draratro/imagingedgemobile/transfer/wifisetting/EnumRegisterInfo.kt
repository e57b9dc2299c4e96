/*
 * Decodes an access point's registration state from an integer. Index 0 and any out-of-range value
 * both give REGISTER_INVALID.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

enum class EnumRegisterInfo {
    REGISTER_INVALID,
    NOT_REGISTER,
    REGISTER_NOT_PRIORITY,
    REGISTER_PRIORITY;

    companion object {
        fun getEnumRegisterInfo(index: Int): EnumRegisterInfo {
            val enumRegisterInfo = values()
            // Index 3 gives REGISTER_PRIORITY, while 4 or -1 give REGISTER_INVALID, which isValid
            // then reports as false.
            return if (index in enumRegisterInfo.indices)
            {
                enumRegisterInfo[index]
            } else
                REGISTER_INVALID
        }

        fun isValid(registerInfo: EnumRegisterInfo): Boolean {
            return registerInfo != REGISTER_INVALID
        }
    }
}
