/*
 * Detects when a crop frame's corners fall outside a rotated image rectangle, and computes how far
 * the frame or the thumb must shift to fix it. The static isFrameOut tests a centred frame against
 * an image placed at the origin. An instance captures one frame and one image rect.
 * getMoveFrameSize changes its own copy of the frame and returns the frame's shift, while
 * getMoveThumbSize measures from the corners taken at construction and returns the thumb's shift.
 * Both take an axis-aligned path when the image angle equals the given quarter-turn angle;
 * otherwise they hand each outside corner to EnumFrameOutPoint.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropViewUtils;

/**
 * フレームの四頂点を算出し、ImageRectからはみ出しているかを判定するクラス
 */
public class FrameOutChecker {

    public static boolean isFrameOut(final Size imageSize, final Size frameSize, float degree, EnumRotateAngle angle) {
        ImageRect imageRect = CropViewUtils.createImageRect(0, 0, imageSize, degree, angle);
        Point gravity = imageRect.center();
        // The halves are integer divisions, so an odd width such as 101 gives a frame 100 wide,
        // centred on the image's centre.
        Rect frameRect = new Rect(gravity.x - frameSize.getWidth() / 2, gravity.y - frameSize.getHeight() / 2,
                                  gravity.x + frameSize.getWidth() / 2, gravity.y+ frameSize.getHeight() / 2);
        Point[] vertexes = CropViewUtils.createVertexes(frameRect);
        for(Point vertex : vertexes) {
            // A single corner outside the image is enough to return true.
            if(!imageRect.contains(vertex)) {
                return true;
            }
        }
        return false;
    }

    private ImageRect mImageRect;
    private Rect mFrameRect;
    private Point[] mVertexes;

    public FrameOutChecker(final Rect frameRect, ImageRect imageRect) {
        mImageRect = imageRect;
        // The frame is copied so that moving it leaves the caller's Rect unchanged; the vertexes
        // keep the corners the frame had at construction.
        mFrameRect = new Rect(frameRect);
        mVertexes = CropViewUtils.createVertexes(frameRect);
    }

    public Size getMoveFrameSize(Rect availableRect, EnumRotateAngle currentAngle) {
        ImageRect surroundedImageRect = mImageRect.getRotateImageRect(currentAngle);
        if(mImageRect.angle() == currentAngle.getAngle()) {
            return getMoveFrameSizeNoRotate(availableRect, surroundedImageRect);
        }
        Rect before = new Rect(mFrameRect);
        // The frame is first clamped into availableRect, so the corner moves below start from a
        // frame inside the bounds.
        moveFrameInAvailable(availableRect);

        // Corners are tested against the current frame, so a move caused by one corner is taken
        // into account when the next corner is checked.
        for(int i = 0; i < mVertexes.length; i++) {
            if(!surroundedImageRect.contains(EnumFrameOutPoint.get(i).getPoint(mFrameRect))) {
                EnumFrameOutPoint frameOutPoint = EnumFrameOutPoint.get(i);
                frameOutPoint.moveFrame(surroundedImageRect, mFrameRect, availableRect);
            }
        }
        // The offset is measured from the frame at entry and includes the clamp. mFrameRect keeps
        // its new position, so a second call starts from there.
        return new Size(mFrameRect.left - before.left, mFrameRect.top - before.top);
    }

    private void moveFrameInAvailable(Rect availableRect) {
        int dx = 0;
        int dy = 0;
        // Left overflow is checked before right, so only one side is corrected per axis. Example:
        // a frame spanning x 0..100 in an available range of 10..200 gives dx 10.
        if(mFrameRect.left < availableRect.left) {
            dx = availableRect.left - mFrameRect.left;
        } else if(availableRect.right < mFrameRect.right) {
            dx = availableRect.right - mFrameRect.right;
        }

        if(mFrameRect.top < availableRect.top) {
            dy = availableRect.top - mFrameRect.top;
        } else if(availableRect.bottom < mFrameRect.bottom) {
            dy = availableRect.bottom - mFrameRect.bottom;
        }

        mFrameRect.offset(dx, dy);

    }

    private Size getMoveFrameSizeNoRotate(Rect availableRect, ImageRect imageRect) {
        Rect intersectImageRect = CropViewUtils.intersect(imageRect.getRect(), availableRect);

        int dx = 0;
        int dy = 0;

        // Vertex 0 is used as the left-top corner and vertex 2 as the right-bottom corner.
        if(mVertexes[0].x < intersectImageRect.left) {
            dx = intersectImageRect.left - mVertexes[0].x;
        }

        if(mVertexes[0].y < intersectImageRect.top) {
            dy = intersectImageRect.top - mVertexes[0].y;
        }

        if(intersectImageRect.right < mVertexes[2].x + dx) {
            dx += intersectImageRect.right - mVertexes[2].x + dx;
        }

        if(intersectImageRect.bottom < mVertexes[2].y + dy) {
            dy += intersectImageRect.bottom - mVertexes[2].y + dy;
        }
        return new Size(dx, dy);
    }

    /**
     * 回転後のimageRectからはみ出したフレームの頂点に応じて、クロップ点の移動量を算出する
     * @param angle 画像回転角度
     * @return クロップ点の移動長
     */
    public Size getMoveThumbSize(EnumRotateAngle angle) {
        return getMoveThumbSize(false, angle);
    }

    public Size getMoveThumbSize(boolean isShotMovie, EnumRotateAngle angle) {
        ImageRect surroundedImageRect = mImageRect.getRotateImageRect(angle);
        if(mImageRect.angle() == angle.getAngle()) {
            return getMoveThumbSizeNoRotate(surroundedImageRect);
        }
        Size thumbMoveSize = new Size(0, 0);


        EnumRotateDirection direction = EnumRotateDirection.getDirection(surroundedImageRect.angle());
        for(int i = 0; i < mVertexes.length; i++) {
            Point point = mVertexes[i];
            if(!surroundedImageRect.contains(point)) {
                EnumFrameOutPoint frameOutPoint = EnumFrameOutPoint.get(i);

                // With isShotMovie, the outside corner itself is passed as the thumb centre, so
                // the edge chosen depends on where that corner lies; otherwise the default edge is
                // used.
                double len = frameOutPoint.getNearestLine(direction, surroundedImageRect, isShotMovie? point:null).getLength(point);
                Size moveSize = frameOutPoint.getThumbMoveSize(direction, len, surroundedImageRect, isShotMovie? point:null);
                // The image rect is shifted by each move, so later corners are checked against the
                // moved rect and the sum covers every corner that was outside.
                surroundedImageRect.move(moveSize.getWidth(), moveSize.getHeight());
                thumbMoveSize = addSize(thumbMoveSize, moveSize);
                DebugLogger.d("cropTest    point is not in image. i: " + i + ", move: "
                        + len + ", result: " + thumbMoveSize);
            }
        }
        return thumbMoveSize;
    }

    private Size getMoveThumbSizeNoRotate(ImageRect surroundedImageRect) {
        int dx = 0;
        int dy = 0;
        Rect frameRect = new Rect(mVertexes[0].x, mVertexes[0].y, mVertexes[2].x, mVertexes[2].y);
        Rect rect = surroundedImageRect.getRect();

        // The signs follow the image shift. A frame starting 20 left of the image (frame at 30,
        // image at 50) gives dx -20, and a frame past the image's right gives a positive dx.
        if(frameRect.left < rect.left) {
            dx -= rect.left - frameRect.left;
        }

        if(frameRect.top < rect.top) {
            dy -= rect.top - frameRect.top;
        }

        if(rect.right < frameRect.right) {
            dx += frameRect.right - rect.right;
        }

        if(rect.bottom < frameRect.bottom) {
            dy += frameRect.bottom - rect.bottom;
        }
        return new Size(dx, dy);
    }

    private Size addSize(Size thumbMoveSize, Size moveSize) {
        return new Size(thumbMoveSize.getWidth() + moveSize.getWidth(), thumbMoveSize.getHeight() + moveSize.getHeight());
    }
}
