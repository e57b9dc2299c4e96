/*
 * Maps a C2PA authentication state to the short status code that import action logs carry. getEnum
 * returns null for None and Undefined, so callers must handle a missing status.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction

import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState

enum class EnumC2paStatus(val c2paStatus: String) {
    SIG_CR("SigCr"),
    ERROR_SIG_CR("Sig!Cr!"),
    SIG("Sig"),
    ERROR_SIG("Sig!"),
    CR("Cr"),
    ERROR_CR("Cr!");

    companion object {
        /**
         * Each error state maps to the entry whose code marks every part with '!'. For example,
         * C2paError gives ERROR_CR with the code "Cr!".
         */
        fun getEnum(state: EnumC2paAuthState): EnumC2paStatus? = when (state) {
            EnumC2paAuthState.None -> null
            EnumC2paAuthState.C2pa -> CR
            EnumC2paAuthState.C2paError -> ERROR_CR
            EnumC2paAuthState.Sony -> SIG
            EnumC2paAuthState.SonyError -> ERROR_SIG
            EnumC2paAuthState.C2paSony -> SIG_CR
            EnumC2paAuthState.C2paSonyError -> ERROR_SIG_CR
            EnumC2paAuthState.Undefined -> null
        }
    }
}
