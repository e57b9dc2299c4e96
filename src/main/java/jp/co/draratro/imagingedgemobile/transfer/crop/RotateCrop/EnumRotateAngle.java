/*
 * Quarter-turn angles of the image in degrees; getNext steps through them and isPortrait marks the
 * two that swap width and height.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

/**
 * メイン画像とペイン表示画像の経過角度
 */
public enum EnumRotateAngle {
    ROTATE_0(0),
    ROTATE_270(270),
    ROTATE_180(180),
    ROTATE_90(90);

    private final float mAngle;

    EnumRotateAngle(float angle) {
        this.mAngle = angle;
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Steps through declaration order 0, 270, 180, 90 and wraps from 90 back to 0. The result
     * depends only on the argument; a null argument matches nothing and gives ROTATE_0.
     */
    public EnumRotateAngle getNext(EnumRotateAngle currentAngle) {
        EnumRotateAngle[] angles = EnumRotateAngle.values();
        int index = -1;
        for (int i = 0; i < angles.length; ++i) {
            if (angles[i].equals(currentAngle)) {
                index = i;
                break;
            }
        }
        // 一致する角度がない場合は0度に戻す
        if (index < 0) {
            return EnumRotateAngle.ROTATE_0;
        }
        if (currentAngle == EnumRotateAngle.ROTATE_90) {
            return EnumRotateAngle.ROTATE_0;
        } else {
            return angles[index + 1];
        }
    }

    public boolean isPortrait() {
        return this == EnumRotateAngle.ROTATE_90 || this == EnumRotateAngle.ROTATE_270;
    }
}
