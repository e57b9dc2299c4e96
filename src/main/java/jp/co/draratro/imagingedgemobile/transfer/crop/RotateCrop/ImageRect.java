/*
 * ImageRect is a rectangle held as an axis-aligned Rect plus a free rotation angle and a
 * quarter-turn setting. The corner methods first pick which raw corner plays each role for the
 * quarter turn, then map it through CropViewUtils.getRotatePoint around the rect center by
 * angle(). The edge methods (topLine and the others) join those mapped corners into Line objects.
 * getRotateRect and getRotateImageRect fold a quarter turn into plain coordinates, and contains
 * maps a point back with the negated angle before testing it.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.graphics.Rect;
import android.util.Size;

import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropViewUtils;

import org.opencv.core.Point;

public class ImageRect {

    /**
     * Owned copy: the constructor copies the passed Rect and getRect returns a copy, so only move
     * changes it.
     */
    private Rect mRect;

    /**
     * Free rotation used by every corner and edge method; it is independent of the quarter-turn
     * setting below.
     */
    private float mAngle;

    /**
     * Chooses which raw corner each of leftTop, rightTop, rightBottom and leftBottom reports
     * before the angle is applied.
     */
    private EnumRotateAngle mEnumRotateAngle;

    public ImageRect() {
        mRect = new Rect();
        mAngle = 0;
        mEnumRotateAngle = EnumRotateAngle.ROTATE_0;
    }

    public ImageRect(Rect rect, float angle, EnumRotateAngle enumRotateAngle) {
        mRect = new Rect(rect);
        mAngle = angle;
        mEnumRotateAngle = enumRotateAngle;
    }

    /**
     * Bounds are rounded outward, so the rect can end up one pixel larger than asked. Center
     * (10.3, 20) with width 5 gives left floor(7.8)=7 and right ceil(12.8)=13, a width of 6. With
     * height 4 it gives top 18 and bottom 22, a height of 4.
     */
    public ImageRect(Point center, int width, int height, float angle, EnumRotateAngle enumRotateAngle) {
        int left = (int) Math.floor(center.x - width / 2.0);
        int top = (int) Math.floor(center.y - height / 2.0);
        int right = (int) Math.ceil(center.x + width / 2.0);
        int buttom = (int) Math.ceil(center.y + height / 2.0);
        mRect = new Rect(left, top, right, buttom);
        mAngle = angle;
        mEnumRotateAngle = enumRotateAngle;
    }

    public Rect getRect() {
        return new Rect(mRect);
    }

    /**
     * Builds a Rect from the x of leftBottom, the y of leftTop, the x of rightTop and the y of
     * rightBottom, all taken after rotation by angle().
     */
    public Rect getRotateRect() {
        return new Rect(
                leftBottom().x,
                leftTop().y,
                rightTop().x,
                rightBottom().y
        );
    }

    /**
     * Makes a temporary rect with the same bounds, whose angle and quarter turn are both the
     * requested setting, and reads the four coordinates from its rotated corners. The result has
     * no quarter turn and keeps this rect's own angle minus the setting's angle.
     */
    public ImageRect getRotateImageRect(EnumRotateAngle enumRotateAngle) {
        ImageRect imageRect = new ImageRect(getRect(), enumRotateAngle.getAngle(), enumRotateAngle);
        Rect rect = new Rect(
                imageRect.leftBottom().x,
                imageRect.leftTop().y,
                imageRect.rightTop().x,
                imageRect.rightBottom().y
        );

        // angle() is this object's angle, not the temporary one's, so only the quarter turn moves
        // into the coordinates.
        float angle = getNormalizeAngle(angle(), enumRotateAngle);
        return new ImageRect(rect, angle, EnumRotateAngle.ROTATE_0);
    }

    /**
     * Arithmetically this is angle minus the setting's angle, scaled by ten and back. For example,
     * angle 12.5 and a setting angle of 10 give (125 - 100) / 10 = 2.5.
     */
    private float getNormalizeAngle(float angle, EnumRotateAngle enumRotateAngle) {
        return (angle * 10 - enumRotateAngle.getAngle() * 10) / 10;
    }

    public boolean contains(android.graphics.Point point) {
        // The mapping uses the negated angle, the opposite sign to the corner methods, so the test
        // can run against the unrotated bounds. All four bounds are inclusive, unlike
        // Rect.contains.
        android.graphics.Point beforeRotatePoint = CropViewUtils.getRotatePoint(point, center(), -angle());

        return mRect.left <= beforeRotatePoint.x && beforeRotatePoint.x <= mRect.right
                && mRect.top <= beforeRotatePoint.y && beforeRotatePoint.y <= mRect.bottom;
    }

    public int left() {
        return mRect.left;
    }

    public int right() {
        return mRect.right;
    }

    public int top() {
        return mRect.top;
    }

    public int bottom() {
        return mRect.bottom;
    }

    public int width() {
        return mRect.width();
    }

    public int height() {
        return mRect.height();
    }

    public Size getSize() {
        return new Size(mRect.width(), mRect.height());
    }

    public float angle() {
        return mAngle;
    }

    public android.graphics.Point center() {
        return new android.graphics.Point(mRect.centerX(), mRect.centerY());
    }

    public android.graphics.Point leftTop() {
        android.graphics.Point point = null;
        // For ROTATE_90 the reported left-top is the raw left-bottom corner, and the other cases
        // follow the same quarter-turn pattern. Any constant outside these cases leaves point null
        // before it is passed on.
        switch (mEnumRotateAngle) {
            case ROTATE_0:
                point = new android.graphics.Point(left(), top());
                break;
            case ROTATE_90:
                point = new android.graphics.Point(left(), bottom());
                break;
            case ROTATE_180:
                point = new android.graphics.Point(right(), bottom());
                break;
            case ROTATE_270:
                point = new android.graphics.Point(right(), top());
                break;
        }

        return CropViewUtils.getRotatePoint(point, center(), angle());
    }

    public android.graphics.Point rightTop() {
        android.graphics.Point point = null;
        switch (mEnumRotateAngle) {
            case ROTATE_0:
                point = new android.graphics.Point(right(), top());
                break;
            case ROTATE_90:
                point = new android.graphics.Point(left(), top());
                break;
            case ROTATE_180:
                point = new android.graphics.Point(left(), bottom());
                break;
            case ROTATE_270:
                point = new android.graphics.Point(right(), bottom());
                break;
        }

        return CropViewUtils.getRotatePoint(point, center(), angle());
    }

    public android.graphics.Point rightBottom() {
        android.graphics.Point point = null;
        switch (mEnumRotateAngle) {
            case ROTATE_0:
                point = new android.graphics.Point(right(), bottom());
                break;
            case ROTATE_90:
                point = new android.graphics.Point(right(), top());
                break;
            case ROTATE_180:
                point = new android.graphics.Point(left(), top());
                break;
            case ROTATE_270:
                point = new android.graphics.Point(left(), bottom());
                break;
        }

        return CropViewUtils.getRotatePoint(point, center(), angle());
    }

    public android.graphics.Point leftBottom() {
        android.graphics.Point point = null;
        switch (mEnumRotateAngle) {
            case ROTATE_0:
                point = new android.graphics.Point(left(), bottom());
                break;
            case ROTATE_90:
                point = new android.graphics.Point(right(), bottom());
                break;
            case ROTATE_180:
                point = new android.graphics.Point(right(), top());
                break;
            case ROTATE_270:
                point = new android.graphics.Point(left(), top());
                break;
        }

        return CropViewUtils.getRotatePoint(point, center(), angle());
    }

    public Line topLine() {
        // Each quarter turn pairs a different set of corner getters, so that the returned edge is
        // the one facing up after the turn. Any constant outside the four cases returns null.
        switch (mEnumRotateAngle) {
            case ROTATE_0:
                return new Line(leftTop(), rightTop());
            case ROTATE_90:
                return new Line(leftBottom(), leftTop());
            case ROTATE_180:
                return new Line(rightBottom(), leftBottom());
            case ROTATE_270:
                return new Line(rightTop(), rightBottom());
        }

        return null;
    }

    public Line rightLine() {
        switch (mEnumRotateAngle) {
            case ROTATE_0:
                return new Line(rightTop(), rightBottom());
            case ROTATE_90:
                return new Line(leftTop(), rightTop());
            case ROTATE_180:
                return new Line(leftBottom(), leftTop());
            case ROTATE_270:
                return new Line(rightBottom(), leftBottom());
        }

        return null;
    }

    public Line bottomLine() {
        switch (mEnumRotateAngle) {
            case ROTATE_0:
                return new Line(leftBottom(), rightBottom());
            case ROTATE_90:
                return new Line(rightBottom(), rightTop());
            case ROTATE_180:
                return new Line(rightTop(), leftTop());
            case ROTATE_270:
                return new Line(leftTop(), leftBottom());
        }

        return null;
    }

    public Line leftLine() {
        switch (mEnumRotateAngle) {
            case ROTATE_0:
                return new Line(leftTop(), leftBottom());
            case ROTATE_90:
                return new Line(leftBottom(), rightBottom());
            case ROTATE_180:
                return new Line(rightBottom(), rightTop());
            case ROTATE_270:
                return new Line(rightTop(), leftTop());
        }

        return null;
    }

    /**
     * These quadrant tests compare the raw point with the unrotated center using strict
     * inequalities, so a point on the center row or column matches none of the four.
     */
    public boolean isLeftTop(android.graphics.Point point) {
        android.graphics.Point center = center();
        return point.x < center.x && point.y < center.y;
    }

    public boolean isRightTop(android.graphics.Point point) {
        android.graphics.Point center = center();
        return point.x > center.x && point.y < center.y;
    }

    public boolean isLeftBottom(android.graphics.Point point) {
        android.graphics.Point center = center();
        return point.x < center.x && point.y > center.y;
    }

    public boolean isRightBottom(android.graphics.Point point) {
        android.graphics.Point center = center();
        return point.x > center.x && point.y > center.y;
    }

    /**
     * Shifts only the bounds. The angle and quarter turn stay the same, and rotation still happens
     * about the new center.
     */
    public void move(int x, int y) {
        mRect.offset(x, y);
    }

    public boolean isEmpty() {
        // True only when both sides are zero, so a 0x5 rect does not count as empty here.
        return width() == 0 && height() == 0;
    }

    @Override
    public String toString() {
        return "Rect: " + mRect + ", angle: " + mAngle;
    }

}
