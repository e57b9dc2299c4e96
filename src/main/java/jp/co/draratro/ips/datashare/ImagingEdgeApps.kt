/*
 * Lists known partner apps with their package names and content-provider URIs, which
 * OldUUIDManager queries in declaration order.
 */
package jp.co.draratro.ips.datashare

import android.net.Uri

public enum class ImagingEdgeApps(public val packageName: String, public val contentProviderUri: Uri) {
    IMAGING_EDGE_MOBILE("com.draratro.playmemories.mobile", Uri.parse("content://com.draratro.playmemories.mobile.provider")),
    IMAGING_EDGE_MOBILE_PLUS("jp.co.draratro.ips.portalapp", Uri.parse("content://jp.co.draratro.ips.portalapp.provider")),
    TRANSFER_AND_TAGGING("jp.co.draratro.imagingedgemobile.transfer", Uri.parse("content://jp.co.draratro.imagingedgemobile.transfer.provider")),
    MOVIE_EDIT("jp.co.draratro.imagingedgemobile.movie", Uri.parse("content://jp.co.draratro.imagingedgemobile.movie.provider")),
    VISUAL_STORY("jp.co.draratro.imagingedgemobile.visualstory", Uri.parse("content://jp.co.draratro.imagingedgemobile.visualstory.provider"));

    /**
     * Declared in the enum body rather than the constructor, so every constant carries this same
     * set of accepted signing fingerprints, matched exactly against the installed package's
     * fingerprint.
     */
    public val fingerprints: Set<String> = setOf(
        "18432C0905FBCB556DFB3E3760FF45CCC7649495047A5F8CC9F08BCAD7945121",
        "C0FB7AF99FED5D402FDD6089E6257CA55BF10FDCF0194E8424EF1C28EC0EE0BB"
    )
}
