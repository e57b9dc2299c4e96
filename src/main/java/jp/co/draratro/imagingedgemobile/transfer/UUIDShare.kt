/*
 * Fetches a UUID through DataShare, using a partner checker built from the provider's fingerprint
 * set and its own SharedPreferences storage. The provider instance is created here only to read
 * that set. getUUID needs the ServalApplication instance to exist when it is called.
 */
package jp.co.draratro.imagingedgemobile.transfer

import android.content.Context
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.ips.datashare.DataShare
import jp.co.draratro.ips.datashare.SharedPreferencesDataShareStorage
import jp.co.draratro.ips.datashare.SignatureDataSharePartnerChecker

/**
 * Apply for uuid from other apps.
 */
class UUIDShare {
    val myDataShareContentProvider = MyDataShareContentProvider()
    val partnerChecker: SignatureDataSharePartnerChecker
    val storage: SharedPreferencesDataShareStorage

    init {
        partnerChecker = SignatureDataSharePartnerChecker(myDataShareContentProvider.TRUSTED_FINGERPRINTS)
        storage = SharedPreferencesDataShareStorage()
    }

    fun getUUID(): String {
        val context: Context = ServalApplication.getInstance()
        // A new DataShare is built on each call, while the checker and storage are kept for the
        // life of this UUIDShare.
        val dataShare = DataShare(context, partnerChecker, storage)
        return dataShare.getUUID(context)
    }
}
