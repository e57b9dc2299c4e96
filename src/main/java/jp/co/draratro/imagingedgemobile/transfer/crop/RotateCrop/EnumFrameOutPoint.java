/*
 * Each constant is one corner of the crop frame, in index order left-top, right-top, right-bottom
 * and left-bottom, and holds the geometry for pulling that corner back inside an image rectangle
 * tilted by a fine angle. getNearestLine picks the image edge that the corner is measured against.
 * getThumbMoveSize turns the corner's distance to that edge into an x/y step using the tilt angle.
 * moveFrame(ImageRect, Rect, Rect) applies the reverse step to the frame, limited by the room left
 * in the available rectangle. The corner-specific abstract methods supply the signs, axes and
 * margins that differ between corners.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;

/**
 * フレームが外に出ていて、動かす際に基準となる頂点をあらわす列挙型
 */
public enum EnumFrameOutPoint {
    /**
     * Left-top corner: its fixes push the frame right and down, so the margins are measured to the
     * bound's right and bottom, and moveFrame offsets by positive dx and dy.
     */
    LEFT_TOP {
        @Override
        Line getNearestLine(EnumRotateDirection direction, ImageRect imageRect, Point thumbCenter) {
            switch (direction) {
                case LEFT:
                    // Counter-clockwise: the top edge is used unless the thumb centre lies in the
                    // image's left-bottom region, in which case the left edge is used; with no
                    // thumb centre the top edge is used.
                    return thumbCenter != null && imageRect.isLeftBottom(thumbCenter) ? imageRect.leftLine() : imageRect.topLine();
                case RIGHT:
                    // Clockwise mirrors the choice: the left edge is used unless the thumb centre
                    // is in the right-top region.
                    return thumbCenter != null && imageRect.isRightTop(thumbCenter) ? imageRect.topLine() : imageRect.leftLine();
                default:
                    // NONE gets an empty Line; getThumbMoveSize returns a zero move for NONE
                    // whatever this line holds.
                    return new Line();
            }
        }

        @Override
        Size getThumbMoveSize(EnumRotateDirection direction, double currentLength, ImageRect imageRect, Point thumbCenter) {
            // With no rotation the move is zero, so a caller's running total is unchanged.
            if (direction == EnumRotateDirection.NONE) {
                return new Size(0, 0);
            }
            // Example: a length of 10 at 30 degrees gives x=5 (sine part) and y=9 (cosine part),
            // both rounded up.
            Size moveSizeLocal = getMoveSizeLocal(currentLength, imageRect.angle());
            int x = moveSizeLocal.getWidth();
            int y = moveSizeLocal.getHeight();

            // A swaps the axes and B keeps them, and both point up-left: with x=5 and y=9 they are
            // (-9,-5) and (-5,-9). A goes with the left edge and B with the top edge chosen in
            // getNearestLine, so the branches below must stay in step with it.
            Size moveSizeA = new Size(-y, -x);
            Size moveSizeB = new Size(-x, -y);
            if (direction == EnumRotateDirection.LEFT) {
                return thumbCenter == null || !imageRect.isLeftBottom(thumbCenter) ?
                        moveSizeB : moveSizeA;
            } else {
                return thumbCenter != null && imageRect.isRightTop(thumbCenter) ?
                        moveSizeB : moveSizeA;
            }
        }

        @Override
        Size getFrameMoveMargin(Rect frameRect, Rect boundRect) {
            // The room to move is the distance from the frame's right and bottom to the bound's.
            // Absolute values keep it non-negative even if the frame already passes the bound.
            int horizontalMargin = Math.abs(boundRect.right - frameRect.right);
            int verticalMargin = Math.abs(boundRect.bottom - frameRect.bottom);
            return new Size(horizontalMargin, verticalMargin);
        }

        @Override
        void moveFrame(Rect frameRect, int dx, int dy) {
            frameRect.offset(dx, dy);
        }

        @Override
        int getMoveFrameX(Point point, Line nearestLine, int intervalX) {
            // Asks the nearest line for the x that matches the corner's y shifted by intervalX,
            // and returns how far the corner's x must move to reach it. A positive result means a
            // move to the right, which matches this corner's moveFrame sign.
            int correctX = (int) nearestLine.getX(point.y + intervalX);
            return correctX - point.x;
        }

        @Override
        int getMoveFrameY(Point point, Line nearestLine, int intervalY) {
            // Same idea on the other axis: the line is evaluated at the corner's x shifted by
            // intervalY, and the returned value is the y offset.
            int correctY =  (int) nearestLine.getY(point.x + intervalY);
            return correctY - point.y;
        }

        @Override
        Point getPoint(Rect frameRect) {
            return new Point(frameRect.left, frameRect.top);
        }

    },
    /**
     * Right-top corner: its fixes push the frame left and down, so the margins use the bound's
     * left and bottom, and moveFrame negates dx.
     */
    RIGHT_TOP {
        @Override
        Line getNearestLine(EnumRotateDirection direction, ImageRect imageRect, Point thumbCenter) {
            switch (direction) {
                case LEFT:
                    return thumbCenter != null && imageRect.isLeftTop(thumbCenter) ? imageRect.topLine() : imageRect.rightLine();
                case RIGHT:
                    return thumbCenter != null && imageRect.isRightBottom(thumbCenter) ? imageRect.rightLine() : imageRect.topLine();
                default:
                    return new Line();
            }
        }

        @Override
        Size getThumbMoveSize(EnumRotateDirection direction, double currentLength, ImageRect imageRect, Point thumbCenter) {
            if (direction == EnumRotateDirection.NONE) {
                return new Size(0, 0);
            }
            Size moveSizeLocal = getMoveSizeLocal(currentLength, imageRect.angle());
            int x = moveSizeLocal.getWidth();
            int y = moveSizeLocal.getHeight();

            // A=(x,-y) goes with the top edge and B=(y,-x) with the right edge; with x=5 and y=9
            // they are (5,-9) and (9,-5).
            Size moveSizeA = new Size(x, -y);
            Size moveSizeB = new Size(y, -x);
            if (direction == EnumRotateDirection.LEFT) {
                return thumbCenter == null || !imageRect.isLeftTop(thumbCenter) ?
                        moveSizeB : moveSizeA;
            } else {
                return thumbCenter != null && imageRect.isRightBottom(thumbCenter) ?
                        moveSizeB : moveSizeA;
            }
        }

        @Override
        Size getFrameMoveMargin(Rect frameRect, Rect boundRect) {
            int horizontalMargin = Math.abs(boundRect.left - frameRect.left);
            int verticalMargin = Math.abs(boundRect.bottom - frameRect.bottom);
            return new Size(horizontalMargin, verticalMargin);
        }

        @Override
        void moveFrame(Rect frameRect, int dx, int dy) {
            frameRect.offset(-dx, dy);
        }

        @Override
        int getMoveFrameX(Point point, Line nearestLine, int intervalX) {
            int correctX = (int) nearestLine.getX(point.y + intervalX);
            // The subtraction is reversed so that a correction to the left comes out positive;
            // moveFrame then negates it.
            return point.x - correctX;
        }

        @Override
        int getMoveFrameY(Point point, Line nearestLine, int intervalY) {
            int correctY = (int) nearestLine.getY(point.x - intervalY);
            return correctY - point.y;
        }

        @Override
        Point getPoint(Rect frameRect) {
            return new Point(frameRect.right, frameRect.top);
        }

    },
    /**
     * Right-bottom corner: its fixes push the frame up and to the left, so the margins use the
     * bound's left and top, and moveFrame negates both offsets.
     */
    RIGHT_BOTTOM {
        @Override
        Line getNearestLine(EnumRotateDirection direction, ImageRect imageRect, Point thumbCenter) {
            switch (direction) {
                case LEFT:
                    return thumbCenter != null && imageRect.isRightTop(thumbCenter) ? imageRect.rightLine() : imageRect.bottomLine();
                case RIGHT:
                    return thumbCenter != null && imageRect.isLeftBottom(thumbCenter) ? imageRect.bottomLine() : imageRect.rightLine();
                default:
                    return new Line();
            }
        }

        @Override
        Size getThumbMoveSize(EnumRotateDirection direction, double currentLength, ImageRect imageRect, Point thumbCenter) {
            if (direction == EnumRotateDirection.NONE) {
                return new Size(0, 0);
            }
            Size moveSizeLocal = getMoveSizeLocal(currentLength, imageRect.angle());
            int x = moveSizeLocal.getWidth();
            int y = moveSizeLocal.getHeight();

            // A=(y,x) goes with the right edge and B=(x,y) with the bottom edge; both point
            // down-right.
            Size moveSizeA = new Size(y, x);
            Size moveSizeB = new Size(x, y);
            if (direction == EnumRotateDirection.LEFT) {
                return thumbCenter == null || !imageRect.isRightTop(thumbCenter) ?
                        moveSizeB : moveSizeA;
            } else {
                return thumbCenter != null && imageRect.isLeftBottom(thumbCenter) ?
                        moveSizeB : moveSizeA;
            }
        }

        @Override
        Size getFrameMoveMargin(Rect frameRect, Rect boundRect) {
            int horizontalMargin = Math.abs(boundRect.left - frameRect.left);
            int verticalMargin = Math.abs(boundRect.top - frameRect.top);
            return new Size(horizontalMargin, verticalMargin);
        }

        @Override
        void moveFrame(Rect frameRect, int dx, int dy) {
            frameRect.offset(-dx, -dy);
        }

        @Override
        int getMoveFrameX(Point point, Line nearestLine, int intervalX) {
            int correctX = (int) nearestLine.getX(point.y - intervalX);
            return point.x - correctX;
        }

        @Override
        int getMoveFrameY(Point point, Line nearestLine, int intervalY) {
            int correctY = (int) nearestLine.getY(point.x - intervalY);
            return point.y - correctY;
        }

        @Override
        Point getPoint(Rect frameRect) {
            return new Point(frameRect.right, frameRect.bottom);
        }
    },
    /**
     * Left-bottom corner: its fixes push the frame right and up, so the margins use the bound's
     * right and top, and moveFrame negates dy.
     */
    LEFT_BOTTOM {
        @Override
        Line getNearestLine(EnumRotateDirection direction, ImageRect imageRect, Point thumbCenter) {
            switch (direction) {
                case LEFT:
                    return thumbCenter != null && imageRect.isRightBottom(thumbCenter) ? imageRect.bottomLine() : imageRect.leftLine();
                case RIGHT:
                    return thumbCenter != null && imageRect.isLeftTop(thumbCenter) ? imageRect.leftLine() : imageRect.bottomLine();
                default:
                    return new Line();
            }
        }

        @Override
        Size getThumbMoveSize(EnumRotateDirection direction, double currentLength, ImageRect imageRect, Point thumbCenter) {
            if (direction == EnumRotateDirection.NONE) {
                return new Size(0, 0);
            }
            Size moveSizeLocal = getMoveSizeLocal(currentLength, imageRect.angle());
            int x = moveSizeLocal.getWidth();
            int y = moveSizeLocal.getHeight();

            // A=(-x,y) goes with the bottom edge and B=(-y,x) with the left edge.
            Size moveSizeA = new Size(-x, y);
            Size moveSizeB = new Size(-y, x);
            if (direction == EnumRotateDirection.LEFT) {
                return thumbCenter == null || !imageRect.isRightBottom(thumbCenter) ?
                        moveSizeB : moveSizeA;
            } else {
                return thumbCenter != null && imageRect.isLeftTop(thumbCenter) ?
                        moveSizeB : moveSizeA;
            }
        }

        @Override
        Size getFrameMoveMargin(Rect frameRect, Rect boundRect) {
            int horizontalMargin = Math.abs(boundRect.right - frameRect.right);
            int verticalMargin = Math.abs(boundRect.top - frameRect.top);
            return new Size(horizontalMargin, verticalMargin);
        }

        @Override
        void moveFrame(Rect frameRect, int dx, int dy) {
            frameRect.offset(dx, -dy);
        }

        @Override
        int getMoveFrameX(Point point, Line nearestLine, int intervalX) {
            int correctX = (int) nearestLine.getX(point.y - intervalX);
            return correctX - point.x;
        }

        @Override
        int getMoveFrameY(Point point, Line nearestLine, int intervalY) {
            int correctY = (int) nearestLine.getY(point.x + intervalY);
            return point.y - correctY;
        }

        @Override
        Point getPoint(Rect frameRect) {
            return new Point(frameRect.left, frameRect.bottom);
        }

    };

    /**
     * {@link #getThumbMoveSize(EnumRotateDirection, double, ImageRect, Point)}を呼び出すヘルパー関数。
     * thumbCenterをnullにして呼び出す。
     * @param direction 回転の方向
     * @param currentLength 描かれる補助線の長さ
     * @param imageRect 回転しているimageのRect
     * @return サムネイルの移動量
     */
    Size getThumbMoveSize(EnumRotateDirection direction, double currentLength, ImageRect imageRect) {
        // With a null thumb centre each corner falls back to the same edge as the two-argument
        // getNearestLine, so the distance and the step stay paired.
        return getThumbMoveSize(direction, currentLength, imageRect, null);
    }

    /**
     * {@link #getNearestLine(EnumRotateDirection, ImageRect, Point)}を呼び出すヘルパー関数。
     * thumbCenterをnullにして呼び出す。
     * @param direction 回転の方向
     * @param imageRect 回転しているimageのRect
     * @return imageRectの基準となっている辺
     */
    Line getNearestLine(EnumRotateDirection direction, ImageRect imageRect) {
        return getNearestLine(direction, imageRect, null);
    }

    /**
     * サムネイルを何pt、どの方向に動かせばよいか算出する関数
     * @param direction 現在の回転の方向
     * @param currentLength 現段階での補助線の長さ
     * @param imageRect 現在の回転状態でのimageのRect
     * @param thumbCenter クロップ点の絶対座標
     * @return サムネイルの移動量
     */
    abstract Size getThumbMoveSize(EnumRotateDirection direction, double currentLength, ImageRect imageRect, Point thumbCenter);

    /**
     * 回転方向とクロップ点から、基準となるimageRectの辺を返す
     * @param direction ImageRectの回転方向
     * @param imageRect surroundedImageRect
     * @param thumbCenter クロップ点の絶対座標
     * @return imageRectの基準となっている辺
     */
    abstract Line getNearestLine(EnumRotateDirection direction, ImageRect imageRect, Point thumbCenter);

    /**
     * フレームを適切な位置にずらす。
     * @param surroundedImageRect 回転後のimageのRect
     * @param frameRect 移動させるフレーム
     * @param availableRect フレームが移動できる範囲
     */
    public void moveFrame(ImageRect surroundedImageRect, Rect frameRect, Rect availableRect) {
        // The direction comes from the sign of the image's fine angle. NONE yields a zero move,
        // which passes the first check below and offsets the frame by nothing.
        EnumRotateDirection direction = EnumRotateDirection.getDirection(surroundedImageRect.angle());
        Line nearestLine = getNearestLine(direction, surroundedImageRect);
        // The distance from the frame's own corner to the chosen edge becomes the step, computed
        // as a thumb move with no thumb centre.
        Size moveSize = getThumbMoveSize(direction, nearestLine.getLength(getPoint(frameRect)), surroundedImageRect);
        // The step is negated because the frame travels the opposite way to the thumb: for
        // LEFT_TOP, a thumb move of (-5,-9) shifts the frame by (5,9).
        moveSize = new Size(-moveSize.getWidth(), -moveSize.getHeight());
        Size margin = getFrameMoveMargin(frameRect, availableRect);
        Size absMoveSize = new Size(Math.abs(moveSize.getWidth()), Math.abs(moveSize.getHeight()));
        // If the whole move fits within the margin on both axes, the frame is simply offset.
        if(absMoveSize.getWidth() <= margin.getWidth() && absMoveSize.getHeight() <= margin.getHeight()){
            frameRect.offset(moveSize.getWidth(), moveSize.getHeight());
            return;
        }

        // There is not enough horizontal room, so all of it is used on x and the y offset is taken
        // from the nearest line at that shifted x.
        if(margin.getWidth() < absMoveSize.getWidth()) {
            int moveY = getMoveFrameY(getPoint(frameRect), nearestLine, margin.getWidth());
            moveFrame(frameRect, margin.getWidth(), moveY);
            return;
        }

        // Reached only when the horizontal room is enough, so the vertical room is the short one:
        // all of it is used on y and the x offset comes from the line.
        if(margin.getHeight() < absMoveSize.getHeight()) {
            int moveX = getMoveFrameX(getPoint(frameRect), nearestLine, margin.getHeight());
            moveFrame(frameRect, moveX, margin.getHeight());
            return;
        }

        // Never reached: if the first test fails, one of the two branches above always applies.
        Assert.assertTrue(false, "crop frame can not move.");
    }

    // 補助線の長さと回転角度から、x方向・y方向の移動量を算出する
    private static Size getMoveSizeLocal(double currentLength, float degree) {
        // The absolute angle makes clockwise and counter-clockwise tilts give the same
        // non-negative parts, and each corner supplies the signs. ceil rounds any fraction up, so
        // 8.66 becomes 9.
        double rad = Math.toRadians(Math.abs(degree));
        int x = (int) Math.ceil(Math.sin(rad) * currentLength);
        int y = (int) Math.ceil(Math.cos(rad) * currentLength);
        return new Size(x, y);
    }
    /**
     * These are the corner-specific hooks used by moveFrame: the room left to the bound, the
     * signed offset, the slide along the line, and the corner's position.
     */
    abstract Size getFrameMoveMargin(Rect frameRect, Rect boundRect);
    abstract void moveFrame(Rect frameRect, int x, int y);
    abstract int getMoveFrameX(Point point, Line nearestLine, int intervalX);
    abstract int getMoveFrameY(Point point, Line nearestLine, int intervalY);
    abstract Point getPoint(Rect frameRect);

    /**
     * 頂点のインデックスからEnumFrameOutPointを取得する
     *
     * @param i 頂点のインデックス
     * @return 対応するEnumFrameOutPoint
     */
    static EnumFrameOutPoint get(int i) {
        // The index follows declaration order, and callers pair index i with vertex i of the
        // frame.
        Assert.assertTrue(i < 4, "invalid input. valid range [0 - 3]. i:" + i);
        return values()[i];
    }
}
