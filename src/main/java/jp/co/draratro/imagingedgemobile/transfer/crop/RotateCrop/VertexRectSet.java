/*
 * VertexRectSet turns a crop rect into touch targets: four squares centered on its corners and a
 * move area equal to the whole rect. All five are kept in the set itself as well as in fields.
 * contains reports which area a touch falls in, and getVertexes returns the corners again.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.HashSet;

/**
 * 4 vertexes rectangle, and contain operation.
 */

public class VertexRectSet extends HashSet<Rect> {

    /**
     * The same Rect instances are reused by every call to set, which mutates them in place.
     */
    private Rect mLeftTop = new Rect();
    private Rect mLeftBottom = new Rect();
    private Rect mRightTop = new Rect();
    private Rect mRightBottom = new Rect();
    private Rect mMoveArea = new Rect();

    public void set(Rect rect, int innerPadding) {
        // Clearing comes before mutating the Rects, because a Rect's hash changes with its
        // coordinates and otherwise entries would sit in the set under stale hashes. Equal Rects
        // collapse into one entry.
        clear();
        // left top rect
        mLeftTop.set(rect.left - innerPadding, rect.top - innerPadding
                , rect.left + innerPadding, rect.top + innerPadding);
        // right top rect
        mRightTop.set(rect.right - innerPadding, rect.top - innerPadding
                , rect.right + innerPadding, rect.top + innerPadding);
        // left bottom rect
        mLeftBottom.set(rect.left - innerPadding, rect.bottom - innerPadding
                , rect.left + innerPadding, rect.bottom + innerPadding);
        // right bottom rect
        mRightBottom.set(rect.right - innerPadding, rect.bottom - innerPadding
                , rect.right + innerPadding, rect.bottom + innerPadding);
        // move area covers the whole rect
        mMoveArea.set(rect);

        add(mLeftTop);
        add(mRightTop);
        add(mLeftBottom);
        add(mRightBottom);
        add(mMoveArea);
    }

    /**
     * Corners are tested before the move area, so a corner wins where they overlap. Rect.contains
     * excludes the right and bottom edges. With rect (0,0,100,50) and padding 10, the point (5,5)
     * gives LEFT_TOP, but (10,5) gives MOVE_AREA.
     */
    public EnumFocusedArea contains(int x, int y) {
        if (mLeftTop.contains(x, y)) {
            return EnumFocusedArea.LEFT_TOP;
        } else if (mRightTop.contains(x, y)) {
            return EnumFocusedArea.RIGHT_TOP;
        } else if (mLeftBottom.contains(x, y)) {
            return EnumFocusedArea.LEFT_BOTTOM;
        } else if (mRightBottom.contains(x, y)) {
            return EnumFocusedArea.RIGHT_BOTTOM;
        } else if (mMoveArea.contains(x, y)) {
            return EnumFocusedArea.MOVE_AREA;
        }

        return EnumFocusedArea.NONE;
    }

    /**
     * Each square is centered on a corner, so its center is the original corner. They are returned
     * clockwise from the left-top.
     */
    public Point[] getVertexes() {
        return new Point[] {
                new Point(mLeftTop.centerX(), mLeftTop.centerY()),
                new Point(mRightTop.centerX(), mRightTop.centerY()),
                new Point(mRightBottom.centerX(), mRightBottom.centerY()),
                new Point(mLeftBottom.centerX(), mLeftBottom.centerY()),
        };
    }

}
