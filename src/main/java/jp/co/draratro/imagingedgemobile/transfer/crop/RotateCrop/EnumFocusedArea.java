/*
 * Applies a touch drag to a crop frame Rect in place, either moving the whole frame or one of its
 * four corners. move() passes the pointer delta since the stored tap point to the constant's
 * moveProcess. Corner constants then call changeFrameWithAspect, which takes either the
 * axis-aligned fitting path or the rotated one; on the rotated path, a corner still outside the
 * image is pushed back with attachMoveSize. Each constant keeps its own last tap point and touch
 * id, and because enum constants are single instances, every caller using that constant shares
 * this state. After each move, the frame's edges are swapped back into order if they crossed.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropViewUtils;

public enum EnumFocusedArea {
    /**
     * Drags the whole frame, so only its position changes. setSize therefore returns the frame
     * untouched, and the corner-only methods below fail their assertion and return null.
     */
    MOVE_AREA() {
        @Override boolean isFocused() {
            return true;
        }

        @Override public Rect setSize(Rect frame, Size size) {
            return frame;
        }

        @Override Rect moveProcess(Rect frame, final Rect rect, ImageRect imageRect, EnumAspectRatio ratio, float curX, float curY, EnumRotateAngle
                rotateAngle) {
            // The delta is rounded once so that both edges shift by the same whole number. With a
            // stored point of 100 and curX 112.6, the frame moves 13 pixels right.
            frame.offset(Math.round(curX - mPrevX), Math.round(curY - mPrevY));

            // The checker is built from the already shifted frame, and the Size it returns is
            // applied as a second offset, so width and height never change in this mode.
            Size moveSize = new FrameOutChecker(frame, imageRect).getMoveFrameSize(rect, rotateAngle);
            frame.offset(moveSize.getWidth(), moveSize.getHeight());
            return frame;
        }

        @Override Point getPoint(Rect frame) {
            Assert.assertTrue(false, "MOVE_AREA should not call this method.");
            return null;
        }

        @Override EnumFrameOutPoint getFrameOutPoint() {
            Assert.assertTrue(false, "MOVE_AREA should not call this method.");
            return null;
        }

        @Override void changeFrameNoRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            Assert.assertTrue(false, "MOVE_AREA should not call this method.");
        }

        @Override void changeFrameRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            Assert.assertTrue(false, "MOVE_AREA should not call this method.");
        }

        @Override void attachMoveSize(Size size, Rect frame, EnumAspectRatio ratio) {
            Assert.assertTrue(false, "MOVE_AREA should not call this method.");
        }
    },

    /**
     * Drags the top-left corner. Every method here changes only left and top, so the bottom-right
     * corner stays fixed.
     */
    LEFT_TOP() {
        @Override boolean isFocused() {
            return true;
        }

        // Moves only the left and top edges by the pointer delta. changeFrameWithAspect then
        // limits them and restores the aspect ratio when one is set.
        @Override Rect moveProcess(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, float curX, float curY, EnumRotateAngle
                rotateAngle) {
            int left = frame.left;
            int top = frame.top;

            frame.left = Math.round(left + (curX - mPrevX));
            frame.top = Math.round(top + (curY - mPrevY));
            changeFrameWithAspect(frame, rect, imageRect, ratio, rotateAngle);

            return frame;
        }

        @Override Point getPoint(Rect frame) {
            return new Point(frame.left, frame.top);
        }

        @Override EnumFrameOutPoint getFrameOutPoint() {
            return EnumFrameOutPoint.LEFT_TOP;
        }

        // Clamps the left edge first, then derives the height: in free mode from the clamped top,
        // otherwise from width times getRatioYX(). In free mode, top ends at max(top, clip.top),
        // so the branch below runs only for a fixed ratio; it pins top to the clip and rebuilds
        // the width from the height. Example with ratios 0.75 and 4/3, left 50, right 250, bottom
        // 300, clip.top 200: a height of 150 would put top at 150, so top becomes 200, height 100,
        // width 133 and left 117.
        @Override void changeFrameNoRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            // clipRect, built from the rotated image rect and the restriction rect, bounds every
            // edge below.
            final Rect clipRect = CropViewUtils.intersect(imageRect.getRect(), rect);
            frame.left = Math.max(frame.left, clipRect.left);

            int height = ratio.isFree() ? frame.bottom - Math.max(frame.top, clipRect.top) : Math.round(frame.width() * ratio
                .getRatioYX()); //heightの算出
            frame.top = frame.bottom - height;
            if (frame.top < clipRect.top) {
                frame.top = clipRect.top;

                int width = Math.round(frame.height() * ratio.getRatioXY());
                frame.left = frame.right - width;
            }
        }

        // For a tilted image the limits depend on position. The left limit is read on the line
        // nearest the left-bottom corner at the frame's bottom row, and the top limit on the line
        // nearest the right-top corner at the frame's right column. Both limits are then tightened
        // by the restriction rect, and frame.left is first raised to at least the left limit.
        @Override void changeFrameRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            EnumRotateDirection rotateDirection = EnumRotateDirection.getDirection(imageRect.angle());
            Line leftLine = EnumFrameOutPoint.LEFT_BOTTOM.getNearestLine(rotateDirection, imageRect);
            Line topLine = EnumFrameOutPoint.RIGHT_TOP.getNearestLine(rotateDirection, imageRect);

            double left = leftLine.getX(frame.bottom);
            double top = topLine.getY(frame.right);

            left = Math.max(left, rect.left);
            top = Math.max(top, rect.top);
            frame.left = Math.max((int) Math.round(left), frame.left);

            int height = ratio.isFree() ? frame.bottom - Math.max((int) Math.round(top), frame.top) : Math.round(frame.width()
                * ratio.getRatioYX());
            frame.top = frame.bottom - height;
            // top is a double, so the compound assignment narrows the result to int by truncation.
            // The branch can also be reached in free mode when rounding left frame.top just under
            // the limit; the width is then kept as is.
            if (frame.top < top) {
                frame.top += top - frame.top;
                int width = ratio.isFree() ? frame.width() : Math.round(frame.height() * ratio.getRatioXY());
                frame.left = frame.right - width;
            }
        }

        // Shifts the corner by size on both axes. left moves by the width; in free mode top moves
        // by the height because the height shrinks by it, and with a fixed ratio the height is
        // recomputed from the new width. changeFrameWithAspect passes a negated size here.
        @Override void attachMoveSize(Size size, Rect frame, EnumAspectRatio ratio) {
            frame.left += size.getWidth();
            int height = ratio.isFree() ? frame.height() - size.getHeight() : Math.round(frame.width() * ratio.getRatioYX());
            frame.top = frame.bottom - height;
        }

        // Resizes to the given size while keeping the bottom-right corner where it is.
        @Override public Rect setSize(Rect frame, Size size) {
            frame.top = frame.bottom - size.getHeight();
            frame.left = frame.right - size.getWidth();
            return frame;
        }
    },

    /**
     * Drags the bottom-left corner while the top-right corner stays fixed. The logic mirrors
     * LEFT_TOP, with bottom limits taken by min instead of top limits by max.
     */
    LEFT_BOTTOM() {
        @Override boolean isFocused() {
            return true;
        }

        @Override Rect moveProcess(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, float curX, float curY, EnumRotateAngle
                rotateAngle) {
            int left = frame.left;
            int bottom = frame.bottom;

            frame.left = Math.round(left + (curX - mPrevX));
            frame.bottom = Math.round(bottom + (curY - mPrevY));

            changeFrameWithAspect(frame, rect, imageRect, ratio, rotateAngle);

            return frame;
        }

        @Override Point getPoint(Rect frame) {
            return new Point(frame.left, frame.bottom);
        }

        @Override EnumFrameOutPoint getFrameOutPoint() {
            return EnumFrameOutPoint.LEFT_BOTTOM;
        }

        // Same order as LEFT_TOP, but the height grows downward from top. The clip therefore
        // limits bottom, and the fixed-ratio overflow check compares against clipRect.bottom.
        @Override void changeFrameNoRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            final Rect clipRect = CropViewUtils.intersect(imageRect.getRect(), rect);
            frame.left = Math.max(frame.left, clipRect.left);

            int height = ratio.isFree() ? Math.min(frame.bottom, clipRect.bottom) - frame.top : Math.round(frame.width() * ratio
                .getRatioYX()); //heightの算出
            frame.bottom = frame.top + height;
            if (clipRect.bottom < frame.bottom) {
                frame.bottom = clipRect.bottom;

                int width = Math.round(frame.height() * ratio.getRatioXY());
                frame.left = frame.right - width;
            }
        }

        // Reads the left limit at the frame's top row on the line nearest the left-top corner, and
        // the bottom limit at the right column on the line nearest the right-bottom corner. It
        // then fits the frame as LEFT_TOP does, with the vertical roles flipped.
        @Override void changeFrameRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            EnumRotateDirection rotateDirection = EnumRotateDirection.getDirection(imageRect.angle());
            Line leftLine = EnumFrameOutPoint.LEFT_TOP.getNearestLine(rotateDirection, imageRect);
            Line bottomLine = EnumFrameOutPoint.RIGHT_BOTTOM.getNearestLine(rotateDirection, imageRect);

            double left = leftLine.getX(frame.top);
            double bottom = bottomLine.getY(frame.right);

            left = Math.max(left, rect.left);
            bottom = Math.min(bottom, rect.bottom);

            frame.left = Math.max((int) Math.round(left), frame.left);

            int height = ratio.isFree() ? Math.min((int) Math.round(bottom), frame.bottom) - frame.top : Math.round(frame.width() * ratio
                .getRatioYX());
            frame.bottom = frame.top + height;
            // Here bottom - frame.bottom is negative, so the narrowed sum moves the bottom edge up
            // to the limit.
            if (bottom < frame.bottom) {
                frame.bottom += bottom - frame.bottom;
                int width = ratio.isFree() ? frame.width() : Math.round(frame.height() * ratio.getRatioXY());
                frame.left = frame.right - width;
            }
        }

        // In free mode the bottom edge moves by the size's height because the height grows by it,
        // and the left edge moves by its width.
        @Override void attachMoveSize(Size size, Rect frame, EnumAspectRatio ratio) {
            frame.left += size.getWidth();
            int height = ratio.isFree() ? frame.height() + size.getHeight() : Math.round(frame.width() * ratio.getRatioYX());
            frame.bottom = frame.top + height;
        }

        // Resizes while the top-right corner stays fixed.
        @Override public Rect setSize(Rect frame, Size size) {
            frame.bottom = frame.top + size.getHeight();
            frame.left = frame.right - size.getWidth();
            return frame;
        }
    },

    /**
     * Drags the top-right corner, anchored at the bottom-left; the right edge is limited with min.
     */
    RIGHT_TOP() {
        @Override boolean isFocused() {
            return true;
        }

        @Override Rect moveProcess(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, float curX, float curY, EnumRotateAngle
                rotateAngle) {
            int right = frame.right;
            int top = frame.top;

            frame.right = Math.round(right + (curX - mPrevX));
            frame.top = Math.round(top + (curY - mPrevY));

            changeFrameWithAspect(frame, rect, imageRect, ratio, rotateAngle);
            return frame;
        }

        @Override Point getPoint(Rect frame) {
            return new Point(frame.right, frame.top);
        }

        @Override EnumFrameOutPoint getFrameOutPoint() {
            return EnumFrameOutPoint.RIGHT_TOP;
        }

        // Clamps the right edge to the clip with min. When a fixed-ratio height overflows the clip
        // top, the width is rebuilt outward from the left edge.
        @Override void changeFrameNoRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            final Rect clipRect = CropViewUtils.intersect(imageRect.getRect(), rect);
            frame.right = Math.min(frame.right, clipRect.right);

            int height = ratio.isFree() ? frame.bottom - Math.max(frame.top, clipRect.top) : Math.round(frame.width() * ratio
                .getRatioYX());
            frame.top = frame.bottom - height;
            if (frame.top < clipRect.top) {
                frame.top = clipRect.top;

                int width = Math.round(frame.height() * ratio.getRatioXY());
                frame.right = frame.left + width;
            }
        }

        // The right limit comes from the line nearest the right-bottom corner at the bottom row,
        // and the top limit from the line nearest the left-top corner at the left column.
        @Override void changeFrameRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            EnumRotateDirection rotateDirection = EnumRotateDirection.getDirection(imageRect.angle());
            Line rightLine = EnumFrameOutPoint.RIGHT_BOTTOM.getNearestLine(rotateDirection, imageRect);
            Line topLine = EnumFrameOutPoint.LEFT_TOP.getNearestLine(rotateDirection, imageRect);

            double right = rightLine.getX(frame.bottom);
            double top = topLine.getY(frame.left);

            right = Math.min(right, rect.right);
            top = Math.max(top, rect.top);

            frame.right = Math.min((int) Math.round(right), frame.right);

            int height = ratio.isFree() ? frame.bottom - Math.max((int) Math.round(top), frame.top) : Math.round(frame.width()
                * ratio.getRatioYX());
            frame.top = frame.bottom - height;
            if (frame.top < top) {
                frame.top += top - frame.top;
                int width = ratio.isFree() ? frame.width() : Math.round(frame.height() * ratio.getRatioXY());
                frame.right = frame.left + width;
            }
        }

        // In free mode top moves by the size's height as the height shrinks, and the right edge
        // moves by its width.
        @Override void attachMoveSize(Size size, Rect frame, EnumAspectRatio ratio) {
            frame.right += size.getWidth();
            int height = ratio.isFree() ? frame.height() - size.getHeight() : Math.round(frame.width() * ratio.getRatioYX());
            frame.top = frame.bottom - height;
        }

        // Resizes while the bottom-left corner stays fixed.
        @Override public Rect setSize(Rect frame, Size size) {
            frame.top = frame.bottom - size.getHeight();
            frame.right = frame.left + size.getWidth();
            return frame;
        }
    },

    /**
     * Drags the bottom-right corner, anchored at the top-left, so every limit here is an upper
     * bound taken with min.
     */
    RIGHT_BOTTOM() {
        @Override boolean isFocused() {
            return true;
        }

        @Override Rect moveProcess(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, float curX, float curY, EnumRotateAngle
                rotateAngle) {
            int right = frame.right;
            int bottom = frame.bottom;

            frame.right = Math.round(right + (curX - mPrevX));
            frame.bottom = Math.round(bottom + (curY - mPrevY));

            changeFrameWithAspect(frame, rect, imageRect, ratio, rotateAngle);

            return frame;
        }

        @Override Point getPoint(Rect frame) {
            return new Point(frame.right, frame.bottom);
        }

        @Override EnumFrameOutPoint getFrameOutPoint() {
            return EnumFrameOutPoint.RIGHT_BOTTOM;
        }

        // Works like the other corners, but only right and bottom can change, each checked against
        // the clip's right and bottom edges.
        @Override void changeFrameNoRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            final Rect clipRect = CropViewUtils.intersect(imageRect.getRect(), rect);
            frame.right = Math.min(frame.right, clipRect.right);

            int height = ratio.isFree() ? Math.min(frame.bottom, clipRect.bottom) - frame.top : Math.round(frame.width() * ratio.getRatioYX());
            frame.bottom = frame.top + height;
            if (clipRect.bottom < frame.bottom) {
                frame.bottom = clipRect.bottom;

                int width = Math.round(frame.height() * ratio.getRatioXY());
                frame.right = frame.left + width;
            }
        }

        // The right limit comes from the line nearest the right-top corner at the top row, and the
        // bottom limit from the line nearest the left-bottom corner at the left column.
        @Override void changeFrameRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            EnumRotateDirection rotateDirection = EnumRotateDirection.getDirection(imageRect.angle());
            Line rightLine = EnumFrameOutPoint.RIGHT_TOP.getNearestLine(rotateDirection, imageRect);
            Line bottomLine = EnumFrameOutPoint.LEFT_BOTTOM.getNearestLine(rotateDirection, imageRect);

            double right = rightLine.getX(frame.top);
            double bottom = bottomLine.getY(frame.left);

            right = Math.min(right, rect.right);
            bottom = Math.min(bottom, rect.bottom);

            frame.right = Math.min((int) Math.round(right), frame.right);

            int height = ratio.isFree() ? Math.min((int) Math.round(bottom), frame.bottom) - frame.top : Math.round(frame.width()
                * ratio.getRatioYX());
            frame.bottom = frame.top + height;
            if (bottom < frame.bottom) {
                frame.bottom += bottom - frame.bottom;
                int width = ratio.isFree() ? frame.width() : Math.round(frame.height() * ratio.getRatioXY());
                frame.right = frame.left + width;
            }
        }

        // In free mode both right and bottom move by the size; with a fixed ratio, the bottom
        // follows the new width.
        @Override void attachMoveSize(Size size, Rect frame, EnumAspectRatio ratio) {
            frame.right += size.getWidth();
            int height = ratio.isFree() ? frame.height() + size.getHeight() : Math.round(frame.width() * ratio.getRatioYX());
            frame.bottom = frame.top + height;
        }

        @Override public Rect setSize(Rect frame, Size size) {
            frame.bottom = frame.top + size.getHeight();
            frame.right = frame.left + size.getWidth();
            return frame;
        }
    },

    /**
     * No part of the frame is held, so moveProcess leaves the frame as it is and the corner-only
     * methods fail their assertion.
     */
    NONE() {
        @Override boolean isFocused() {
            return false;
        }

        @Override Rect moveProcess(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, float curX, float curY, EnumRotateAngle
                rotateAngle) {
            return frame;
        }

        @Override Point getPoint(Rect frame) {
            Assert.assertTrue(false, "NONE should not call this method.");
            return null;
        }

        @Override EnumFrameOutPoint getFrameOutPoint() {
            Assert.assertTrue(false, "NONE should not call this method.");
            return null;
        }

        @Override void changeFrameNoRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            Assert.assertTrue(false, "NONE should not call this method.");
        }

        @Override void changeFrameRotate(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle) {
            Assert.assertTrue(false, "NONE should not call this method.");
        }

        @Override void attachMoveSize(Size size, Rect frame, EnumAspectRatio ratio) {
            Assert.assertTrue(false, "NONE should not call this method.");
        }
        @Override public Rect setSize(Rect frame, Size size) {
            return frame;
        }
    };

    /**
     * Last tap point for this constant, stored as whole pixels even though held as floats; move()
     * measures its delta from it. It starts at 0 and carries over between gestures, so setTapPoint
     * needs the touch-down point before the first move.
     */
    float mPrevX = 0;
    float mPrevY = 0;
    /**
     * Touch id of the pointer bound to this constant; it is only stored and returned here.
     */
    int mId = 0;

    /**
     * Order matters here. moveProcess must read the old tap point before setTapPoint replaces it,
     * and the inversion check runs last on the fitted frame. The Rect passed in is mutated and
     * returned.
     */
    public Rect move(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, float curX, float curY, EnumRotateAngle rotateAngle) {
        final Rect adjustedFrame = moveProcess(frame, rect, imageRect, ratio, curX, curY, rotateAngle);
        setTapPoint(curX, curY);
        correctInversion(adjustedFrame);
        return adjustedFrame;
    }

    /**
     * Rounds before storing, so the next delta is measured from a whole-pixel point; 12.6 is
     * stored as 13.
     */
    public void setTapPoint(float x, float y) {
        setTapPoint(Math.round(x), Math.round(y));
    }

    public void setTapPoint(int x, int y) {
        mPrevX = x;
        mPrevY = y;
    }

    public void setTouchId(int id) {
        mId = id;
    }

    public int getTouchId() {
        return mId;
    }

    /**
     * Fits the frame to the given size, holding the corner opposite the dragged one in place.
     */
    public abstract Rect setSize(Rect frame, Size size);

    abstract boolean isFocused();

    abstract Rect moveProcess(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio ratio, float curX, float curY, EnumRotateAngle
            rotateAngle);

    abstract Point getPoint(Rect frame);

    abstract EnumFrameOutPoint getFrameOutPoint();

    /**
     * Fitting used when the image angle equals the requested rotation angle; only the dragged
     * corner's two edges are adjusted.
     */
    abstract void changeFrameNoRotate(Rect frame, Rect restrictionRect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle);

    abstract void changeFrameRotate(Rect frame, Rect restrictionRect, ImageRect imageRect, EnumAspectRatio ratio, EnumRotateAngle rotateAngle);

    /**
     * Chooses the fitting path by comparing the image's own angle with the requested rotation
     * angle. Both paths measure against the rect returned by getRotateImageRect.
     */
    void changeFrameWithAspect(Rect frame, Rect rect, ImageRect imageRect, EnumAspectRatio aspectRatio, EnumRotateAngle rotateAngle) {
        final ImageRect rectRotate = imageRect.getRotateImageRect(rotateAngle);

        if (imageRect.angle() == rotateAngle.getAngle()) {
            changeFrameNoRotate(frame, rect, rectRotate, aspectRatio, rotateAngle);
            return;
        }

        // The direction is taken from the rotated rect, so the nearest-line lookups below match
        // the rect the corner was fitted to.
        EnumRotateDirection rotateDirection = EnumRotateDirection.getDirection(rectRotate.angle());
        changeFrameRotate(frame, rect, rectRotate, aspectRatio, rotateAngle);

        // changeFrameRotate clamps each edge against a line sampled at a neighbouring corner, so
        // the dragged corner itself can still end up outside. This check catches that case.
        Point currentPoint = getPoint(frame);
        if (rectRotate.contains(currentPoint)) {
            return;
        }

        // 画像外に出た角を最寄りの辺までの距離分だけ戻す
        EnumFrameOutPoint frameOutPoint = getFrameOutPoint();
        // getThumbMoveSize turns the distance from the corner to its nearest edge into a per-axis
        // Size.
        Line line = frameOutPoint.getNearestLine(rotateDirection, rectRotate);
        Size moveSize = frameOutPoint.getThumbMoveSize(rotateDirection, line.getLength(currentPoint), rectRotate);

        // The size is negated, so attachMoveSize shifts the corner back by that amount on each
        // axis and recomputes the height from the width when a ratio is set.
        attachMoveSize(new Size(-moveSize.getWidth(), -moveSize.getHeight()), frame, aspectRatio);
    }

    abstract void attachMoveSize(Size size, Rect frame, EnumAspectRatio ratio);

    /**
     * 上下・左右の逆転を防ぐ処理
     */
    private static void correctInversion(Rect frame) {

        // Dragging past the opposite edge leaves top below bottom or left beyond right, and
        // swapping restores a positive size. For example, top 300 and bottom 250 become top 250
        // and bottom 300.
        if (frame.bottom < frame.top) {
            int temp = frame.top;
            frame.top = frame.bottom;
            frame.bottom = temp;
        }

        if (frame.right < frame.left) {
            int temp = frame.left;
            frame.left = frame.right;
            frame.right = temp;
        }
    }
}
