/*
 * Holds the crop aspect ratios: each constant stores a width-to-height ratio plus a landscape id
 * and a portrait id, and a portrait flag that can be toggled. Enum constants are singletons, so
 * the flag set by setPortrait, toggleAspect or getEnumAspectRatio is seen by every holder of the
 * constant, and getRatioXY, getRatioYX and getId follow it. FREE and ORIGINAL start at -1; only
 * ORIGINAL can get a ratio, through setRatioForOriginal, so callers must check isFree before the
 * ratio getters, which assert. getSizeAppliedAspectRatio is the sizing rule the crop frame view
 * uses while dragging and resizing.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.graphics.Rect;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;

/**
 * アスペクト比を管理するクラス
 */
public enum EnumAspectRatio {

    /**
     * The second and third values are the ids getId returns in landscape and portrait; all twelve
     * are distinct, so lookup by id is unambiguous.
     */
    ORIGINAL(-1.0f, 0, 1),
    FREE(-1.0f, 2, 10),
    ASPECT_1_1(1.0f, 3, 11),
    ASPECT_3_2(1.5f, 4, 5),
    ASPECT_4_3(1.3333334f, 6, 7),
    ASPECT_16_9(1.7777778f, 8, 9);

    // ---------------------
    // Member variables
    // ---------------------
    /**
     * 横:縦のアスペクト比，-1の場合は未設定の状態，
     * 1未満は縦に長いことを表す
     */
    private float mRatioXY;
    /** 横長状態のid */
    private int mId;
    /** 縦長状態のid */
    private int mRotatedId;
    /** 縦長かどうか */
    private boolean mIsPortraitMode = false;

    /**
     * コンストラクタ
     * @param ratioXY 横:縦の比率
     * @param id id
     * @param rotatedId rotatedId
     */
    EnumAspectRatio(final float ratioXY, final int id, final int rotatedId) {
        this.mRatioXY = ratioXY;
        this.mId = id;
        this.mRotatedId = rotatedId;
    }

    /**
     * AspectRatio：originalのみ後処理でRatio設定が必要
     * @param size {@link Size}, 設定したいサイズ
     */
    public void setRatioForOriginal(@NonNull final Size size) {
        if (this.equals(ORIGINAL)) {
            // Only ORIGINAL is changed, and each call replaces its ratio, e.g. a 6000×4000 image
            // gives 1.5; the float cast avoids integer division.
            mRatioXY = (float) size.getWidth() / size.getHeight();
        }
    }

    /**
     * アスペクト比に応じてフレームのサイズを調整する
     * @param frameRect {@link Rect}, フレーム枠の情報を保持したRect
     * @param frameMinSize 変更後のフレームの最小サイズ
     * @param frameMaxSize 変更後のフレームの最大サイズ
     * @return アスペクト比を適用後のサイズ
     */
    public @NonNull Size getSizeAppliedAspectRatio(@NonNull final Rect frameRect, final int frameMinSize, final int frameMaxSize) {
        if (isFree()) {
            return applyFrameMinLimit(frameRect, frameMinSize, frameMaxSize);
        }

        // 基準は横幅
        int width = frameRect.width();
        // The width is kept and the height is derived from it; then the min and max limits are
        // applied per orientation.
        int height = Math.round(width * getRatioYX());

        // For a portrait frame, the minimum applies to the short width and the maximum to the long
        // height, e.g. portrait 3:2 with width 50 and a minimum of 60 becomes 60×90.
        if (this.getRatioXY() < 1.0f) {
            // 縦長フレームの場合
            if (width < frameMinSize) {
                // 最小サイズ未満の場合、最小サイズに合わせる
                width = frameMinSize;
                height = Math.round(frameMinSize * getRatioYX());
            } else if (frameMaxSize < height) {
                // 最大サイズを超過する場合、最大サイズ制限に合わせる
                width = Math.round(frameMaxSize * getRatioXY());
                height = frameMaxSize;
            }
        } else {
            // 横長フレームの場合
            if (height < frameMinSize) {
                // 最小サイズ未満の場合、最小サイズに合わせる
                width = Math.round(frameMinSize * getRatioXY());
                // For a landscape frame the roles swap: the minimum applies to the height and the
                // maximum to the width, e.g. 16:9 with a 60 px minimum gives round(106.7) = 107 ×
                // 60.
                height = frameMinSize;
            } else if (frameMaxSize < width) {
                width = frameMaxSize;
                height = Math.round(frameMaxSize * getRatioYX());
            }
        }
        return new Size(width, height);
    }

    /**
     * フレームのサイズが最大/小サイズ制限を超えていれば適用させる
     * @param frameRect {@link Rect}, フレーム枠の情報を保持したRect
     * @param frameMinSize 変更後のフレームの最小サイズ
     * @param frameMaxSize 変更後のフレームの最大サイズ
     * @return 制限適用後のサイズ
     */
    private @NonNull Size applyFrameMinLimit(@NonNull final Rect frameRect, final int frameMinSize, final int frameMaxSize) {
        // Each side is clamped on its own, so FREE frames may change shape at the limits.
        int width = MathUtils.clamp(frameRect.width(), frameMinSize, frameMaxSize);
        int height = MathUtils.clamp(frameRect.height(), frameMinSize, frameMaxSize);
        return new Size(width, height);
    }

    /**
     * フリー設定時はtrueを返す
     * @return フリー設定時は true を返す
     */
    public boolean isFree() {
        return this.equals(FREE);
    }

    /**
     * (横長/縦長)切り替え
     */
    public void toggleAspect() {
        // Flips the flag on the shared constant, affecting every holder of this ratio.
        mIsPortraitMode = !this.mIsPortraitMode;
    }

    /**
     * 縦長かどうかの設定
     * @param isPortraitMode trueの場合，縦に長い
     */
    public void setPortrait(final boolean isPortraitMode) {
        this.mIsPortraitMode = isPortraitMode;
    }

    /**
     * 現在の状態を返す
     * @return trueであれば縦に長い
     */
    public boolean isPortrait() {
        return this.mIsPortraitMode;
    }

    /**
     * 横:縦を取得
     * 縦長の場合は換算して返す
     * @return 横:縦 の比率
     */
    public float getRatioXY() {
        // Fails for FREE, and for ORIGINAL before setRatioForOriginal.
        Assert.assertTrue(mRatioXY != -1.0f, "aspect ratio is not set.");
        // Portrait mode takes the smaller of r and 1/r, and landscape the larger: ASPECT_3_2 gives
        // 1.5 or about 0.667, while ASPECT_1_1 gives 1 in both modes.
        return (mIsPortraitMode) ? Math.min(this.mRatioXY, 1f / this.mRatioXY) : Math.max(this.mRatioXY, 1f / this.mRatioXY);
    }

    /**
     * 縦:横を取得
     * 縦長の場合は換算して返す
     * @return 縦:横
     */
    public float getRatioYX() {
        Assert.assertTrue(mRatioXY != -1.0f, "aspect ratio is not set.");
        return 1f / getRatioXY();
    }

    /**
     * FrameIDを返す
     * @return 状態から換算したIDを返す
     */
    public int getId() {
        // The id follows the current portrait flag, so it reflects the last orientation set.
        return mIsPortraitMode ? mRotatedId : mId;
    }

    /**
     * idに応じたアスペクト比を返す
     * 横長のidであればisPortrait:false，縦長のidであればisPortrait:trueに設定する
     * @param id アスペクト比のid
     * @return 該当するEnumAspectRatio，無い場合はnull
     */
    public static @Nullable EnumAspectRatio getEnumAspectRatio(final int id) {
        // A match also sets the portrait flag on the shared constant, e.g. id 5 returns ASPECT_3_2
        // in portrait mode; an unknown id returns null.
        for(EnumAspectRatio enumAspectRatio: EnumAspectRatio.values()) {
            if (enumAspectRatio.mId == id) {
                enumAspectRatio.mIsPortraitMode = false;
                return enumAspectRatio;
            } else if (enumAspectRatio.mRotatedId == id) {
                enumAspectRatio.mIsPortraitMode = true;
                return enumAspectRatio;
            }
        }
        return null;
    }
}
