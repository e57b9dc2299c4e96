package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

/**
 * コンテンツレーティング情報
 */
enum class EnumContentRating(val value: Int) {
    // 属性に対応したレーティングが無いコンテンツ
    UNNECESSARY(-1),

    // レーティングなし
    RATING_NONE(0),

    // レーティング1
    RATING1(1),

    // レーティング2
    RATING2(2),

    // レーティング3
    RATING3(3),

    // レーティング4
    RATING4(4),

    // レーティング5
    RATING5(5);

    companion object {
        /**
         * @param[inValue] Raiting value in camera specification
         */
        fun valueOf(inValue: Int): EnumContentRating {
            for (enumValue in values()) {
                if (enumValue.value == inValue) {
                    return enumValue
                }
            }
            // Any value outside -1..5 maps to UNNECESSARY with no assertion, so an unknown camera
            // rating is treated as having no applicable rating.
            return UNNECESSARY
        }
    }
}
