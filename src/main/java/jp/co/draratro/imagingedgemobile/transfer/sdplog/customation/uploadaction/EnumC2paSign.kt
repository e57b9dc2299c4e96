/*
 * Gives the c2paSign string logged for uploads. getEnum returns SUCCESS only for a Success result
 * and FAILURE for every other result, so it never returns NOT_SIGNED.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.uploadaction

import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paSignResult

enum class EnumC2paSign(val c2paSign: String) {
    SUCCESS("Success"),
    FAILURE("Failure"),
    NOT_SIGNED("NotSigned");

    companion object {
        fun getEnum(state: EnumC2paSignResult): EnumC2paSign =
            when (state) {
                EnumC2paSignResult.Success -> SUCCESS
                else -> FAILURE
            }
    }
}
