/*
 * Turns the sign of a fine rotation angle into a direction.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

/**
 * 画像の回転方向を表す列挙型
 */
public enum EnumRotateDirection {
    /**
     * 反時計回り
     */
    LEFT,
    /**
     * 時計回り
     */
    RIGHT,
    /**
     * 回転していない
     */
    NONE;

    /**
     * A negative angle gives LEFT and a positive one RIGHT; zero and NaN, which fail both tests,
     * give NONE.
     */
    public static EnumRotateDirection getDirection(float rotateDegree) {
        if (rotateDegree < 0) {
            return EnumRotateDirection.LEFT;
        } else if (0 < rotateDegree) {
            return EnumRotateDirection.RIGHT;
        } else {
            return EnumRotateDirection.NONE;
        }
    }
}
