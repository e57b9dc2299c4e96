package jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller;

/**
 * Dialog表示順の定義クラス<br>
 * 宣言順が先のものほど表示順が高い (優先度が高い)
 */
public enum EnumPriority {
    LEVEL_5,    // 最優先表示
    LEVEL_4,
    LEVEL_3,
    LEVEL_2,
    LEVEL_1,    // 最後に表示
    ;

    /**
     * 優先度を判定する<br>
     *
     * @param other 比較する優先度
     * @return true: otherより優先度が高い, false: otherより優先度が低い or 同じ
     */
    public boolean isHigherPriorityThan(EnumPriority other) {
        // Strict comparison, so equal priorities give false. For example, LEVEL_5 against LEVEL_4
        // compares 0 < 1 and gives true. Reordering the constants changes the display order.
        return ordinal() < other.ordinal();
    }
}
