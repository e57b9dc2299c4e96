/*
 * Decides whether another package may exchange the shared UUID.
 */
package jp.co.draratro.ips.datashare

import android.content.Context

public interface DataSharePartnerChecker {
    public fun isTrustedApp(context: Context, packageName: String): Boolean
}
