/*
 * CropImageInfo is a value holder for a crop: its center, width, height, angle, scale and the
 * image orientation it came from. Fields are set once in the constructor and have no setters.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils;

import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumImageOrientation;

import org.opencv.core.Point;

public final class CropImageInfo {

    private double mAngle;

    private double mScale;

    private Point mCenter;

    private double mWidth;

    private double mHeight;

    private EnumImageOrientation mOriginalOrientation;

    public CropImageInfo(Point center, double width, double height, double angle, double scale, EnumImageOrientation originalOrientation) {
        mAngle = angle;
        mScale = scale;
        mCenter = center;
        mWidth = width;
        mHeight = height;
        mOriginalOrientation = originalOrientation;
    }

    public double getAngle() {
        return mAngle;
    }

    public double getScale() {
        return mScale;
    }

    /**
     * Returns the stored Point itself, so a caller that changes it changes this object.
     */
    public Point getCenter() {
        return mCenter;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }

    public EnumImageOrientation getOriginalOrientation() {
        return mOriginalOrientation;
    }

    /**
     * Unlike getCenter, clone copies the Point, so the copy shares no mutable state with the
     * original.
     */
    @Override
    public CropImageInfo clone() {
        return new CropImageInfo(getCenter().clone(), getWidth(), getHeight(), getAngle(), getScale(), getOriginalOrientation());
    }

}
