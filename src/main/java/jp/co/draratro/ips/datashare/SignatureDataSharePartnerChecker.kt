/*
 * Trusts a package whose signing fingerprint equals this app's own or appears in the configured
 * set. If any signature or fingerprint cannot be read, the package is rejected.
 */
package jp.co.draratro.ips.datashare

import android.content.Context
import java.util.Locale

/**
 * Check whether a partner app is trusted or not.
 */
public class SignatureDataSharePartnerChecker(trustedFingerprints: Set<String> = setOf()) : DataSharePartnerChecker {
    /**
     * Normalised once to uppercase with Locale.ROOT; partner fingerprints are compared against
     * these exactly, without case folding.
     */
    private val trustedFingerprints = trustedFingerprints.map { it.uppercase(Locale.ROOT) }.toSet()

    override fun isTrustedApp(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager

        val mySignature = packageManager.getSignature(context.packageName) ?: return false
        val myFingerprint = mySignature.getFingerprint() ?: return false
        val partnerSignature = packageManager.getSignature(packageName) ?: return false
        val partnerFingerprint = partnerSignature.getFingerprint() ?: return false
        return partnerFingerprint == myFingerprint || partnerFingerprint in trustedFingerprints
    }
}
