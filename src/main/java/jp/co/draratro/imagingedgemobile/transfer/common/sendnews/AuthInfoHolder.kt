package jp.co.draratro.imagingedgemobile.transfer.common.sendnews

/**
 * Class defines the data model for authentication information.
 */
data class AuthInfoHolder(
        @JvmField var accessToken: String? = "",
        @JvmField var accessTokenTTL: String? = "",
        @JvmField var refreshToken: String? = "",
        @JvmField var refreshTokenTTL: String? = "",
        @JvmField var accessTokenLastValidityTime: Long = -1,
        @JvmField var signInLastSkipTime: Long = -1,
        @JvmField var lastUpdateTime: Long = -1,
        @JvmField var userId: String? = "-100",
        @JvmField var userAccount: String? = "",
        @JvmField var userRegionCode: String? = "")
