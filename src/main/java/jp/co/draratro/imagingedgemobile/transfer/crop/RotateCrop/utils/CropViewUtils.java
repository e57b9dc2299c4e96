/*
 * Static helpers for a rotate-and-crop screen. They fit an image to a container and decode a
 * downsampled, EXIF-rotated bitmap, or only its bounds, from a content URI. They also do rectangle
 * arithmetic: intersection, the largest piece left after removing a region, pushing a rect inside
 * bounds and stripping display padding. Others map a crop frame from view coordinates to original
 * image pixels and size the frame or image under free rotation, checked with FrameOutChecker. No
 * state is kept; exclusivePadding builds on exclusiveRect, and createLoadOriginalRect builds on
 * getRotatePoint.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Pair;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.math.MathUtils;

import java.io.IOException;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumImageOrientation;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumRotateAngle;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.FrameOutChecker;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.ImageRect;

public class CropViewUtils {

    /**
     * Pixel limit for the downsampled decode; calcSampleSize keeps doubling the sample size while
     * both sides stay at or above it.
     */
    private static final int MAX_IMAGE_SIZE = 1280;

    /**
     * Takes the smaller axis ratio so the whole image fits: a 1000x800 container and a 2000x1000
     * image give ratios 0.5 and 0.8, so 0.5. A zero image side yields Infinity or NaN instead of
     * throwing.
     */
    public static float calcDefaultScale(Size containerSize, Size imageSize) {
        float xScale = ((float) containerSize.getWidth()) / imageSize.getWidth();
        float yScale = ((float) containerSize.getHeight()) / imageSize.getHeight();
        float scale = Math.min(xScale, yScale);
        return scale;
    }

    /**
     * size only feeds the sample-size choice. Returns null when the descriptor is missing; on
     * IOException or IllegalArgumentException it logs and returns the bitmap as it stood, null if
     * no decode had finished.
     */
    public static Bitmap createHdImage(Uri uri, Size size) {
        int sampleSize = calcSampleSize(size.getWidth(), size.getHeight());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        Bitmap bitmap = null;
        ContentResolver cr = ServalApplication.getInstance().getContentResolver();
        try (ParcelFileDescriptor parcelFileDescriptor = cr.openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor == null) {
                return null;
            }
            bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
            // The decoded pixels are in stored order; the EXIF orientation is read separately from
            // the URI and handed to rotateBitmap.
            int orientation = ThumbnailUtil.getExifOrientation(uri);
            bitmap = ThumbnailUtil.rotateBitmap(bitmap, orientation);
        } catch (IOException | IllegalArgumentException e) {
            DebugLogger.d("IOException detecte. e: " + e);
        }

        return bitmap;
    }

    /**
     * Returns a power of two, doubling while both sides divided by it are still at least
     * MAX_IMAGE_SIZE. For 4000x3000, 2 gives 2000x1500 and 4 gives 1000x750 and stops, so 4;
     * because both sides must reach the limit, a 6000x1000 image stays at 1.
     */
    private static int calcSampleSize(int width, int height) {

        int sampleSize = 1;

        if (height > MAX_IMAGE_SIZE || width > MAX_IMAGE_SIZE) {

            while ((height / sampleSize) >= MAX_IMAGE_SIZE
                    && (width / sampleSize >= MAX_IMAGE_SIZE)) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    /**
     * inJustDecodeBounds fills only fields such as outWidth and outHeight without allocating
     * pixels; null comes back only when the URI cannot be opened or read.
     */
    public static BitmapFactory.Options getBitmapOption(Uri uri) {
        BitmapFactory.Options optionsHasSize = new BitmapFactory.Options();
        optionsHasSize.inJustDecodeBounds = true;  // サイズのみを取得する

        ContentResolver cr = ServalApplication.getInstance().getContentResolver();
        try (ParcelFileDescriptor parcelFileDescriptor = cr.openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor == null) {
                return null;
            }
            BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, optionsHasSize);
        } catch (IOException | IllegalArgumentException e) {
            DebugLogger.d("IOException detected. e: " + e);
            return null;
        }
        return optionsHasSize;
    }

    /**
     * Takes the inner edge on each side without checking overlap, so (0,0,10,10) and (20,0,30,10)
     * give (20,0,10,10), width -10; callers must test width and height themselves.
     */
    public static Rect intersect(Rect a, Rect b) {
        int left = Math.max(a.left, b.left);
        int top = Math.max(a.top, b.top);
        int right = Math.min(a.right, b.right);
        int bottom = Math.min(a.bottom, b.bottom);
        Rect result = new Rect(left, top, right, bottom);
        return result;
    }

    /**
     * Returns the largest strip of areaRect left of, above, right of or below excludeRect. For
     * area (0,0,100,100) and exclusion (60,20,120,80), clipping gives (60,20,100,80); the strips'
     * areas are 6000, 2000, 0 and 2000, so the left strip (0,0,60,100) wins.
     */
    public static Rect exclusiveRect(Rect areaRect, Rect excludeRect) {

        Rect viewRect = new Rect(areaRect);  /* 対象領域の矩形 */
        Rect excRect = new Rect(excludeRect); /* 除外領域の矩形 */

        /* 除外領域矩形を対象領域矩形の内側にクリップし、その左、上、右、下にある4つの領域を候補とする. */

        /* 矩形をクリップ */
        {
            // Clamping keeps every strip inside the area; an exclusion wholly outside collapses
            // onto an edge, and one strip then equals the whole area.
            int clampLeft = MathUtils.clamp(excRect.left, viewRect.left, viewRect.right);
            int clampTop = MathUtils.clamp(excRect.top, viewRect.top, viewRect.bottom);
            int clampRight = MathUtils.clamp(excRect.right, viewRect.left, viewRect.right);
            int clampBottom = MathUtils.clamp(excRect.bottom, viewRect.top, viewRect.bottom);
            excRect = new Rect(clampLeft, clampTop, clampRight, clampBottom);
        }

        /* 領域矩形1,2,3,4を、それぞれ左、上、右、下の辺をもとに作成 */
        Rect r1 = new Rect(viewRect.left, viewRect.top, excRect.left, viewRect.bottom);
        Rect r2 = new Rect(viewRect.left, viewRect.top, viewRect.right, excRect.top);
        Rect r3 = new Rect(excRect.right, viewRect.top, viewRect.right, viewRect.bottom);
        Rect r4 = new Rect(viewRect.left, excRect.bottom, viewRect.right, viewRect.bottom);

        /* 4つの矩形のうち最も面積が広い矩形を検索 */
        Rect[] rects = {r1, r2, r3, r4};
        Rect r = rects[0];
        // The comparison is strict, so on equal areas the earlier strip in the order left, top,
        // right, bottom is kept.
        for (Rect rect : rects) {
            // 面積が大きい矩形を選択
            r = r.width() * r.height() < rect.width() * rect.height() ? rect : r;
        }

        return r;
    }

    /**
     * Measures the frame's offset from the image's top-left in view pixels and scales it by xScale
     * and yScale, truncating left and top but rounding width and height. With the image at x 100,
     * the frame at x 150 and 200 wide, and xScale 2.5, left is 125 and right 625. The result and
     * the scaled image size then go to orientation.getRotatedRect.
     */
    public static Rect convertThumbRectToOriginalRect(double xScale, double yScale, Rect thumbImageRectInView, Rect cropFrameRect, EnumImageOrientation orientation) {
        Rect imageRect = new Rect(thumbImageRectInView);
        Rect cropFrame = new Rect(cropFrameRect);

        /* 加工後の矩形座標(0,0)の基準になる座標を原点とする( 回転後の画像矩形の上端左端 ) */
        /* 画像矩形の左端にはみ出している場合の対策 */
        if (imageRect.left < 0) {
            cropFrame.offset(- imageRect.left, 0);
            imageRect.offset(-imageRect.left, 0);
        }
        /* 画像矩形の上端にはみ出している場合の対策 */
        if (imageRect.top < 0) {
            cropFrame.offset(0, -imageRect.top);
            imageRect.offset(0,-imageRect.top);
        }

        /* 回転後( 表示座標で上に画像 )の座標を原画像座標に変換する */
        int croppedLeft = (int) ((cropFrame.left - imageRect.left) * xScale);
        int croppedTop = (int) ((cropFrame.top - imageRect.top) * yScale);
        int croppedRight = croppedLeft + (int) Math.round(cropFrame.width() * xScale);
        int croppedBottom = croppedTop + (int) Math.round(cropFrame.height() * yScale);
        Rect cropRect = new Rect(croppedLeft, croppedTop, croppedRight, croppedBottom);

        /* 変換したRect矩形を回転する( 原画像 ) */
        Size thumbSize = new Size((int) Math.round(thumbImageRectInView.width() * xScale), (int) Math.round(thumbImageRectInView.height() * yScale));
        cropRect = orientation.getRotatedRect(thumbSize, cropRect);

        return cropRect;
    }

    /**
     * Turns each corner by -degree about imageCenter, then takes left from the two left corners,
     * right from the two right corners, top from the two top corners and bottom from the two
     * bottom corners.
     */
    public static Rect createLoadOriginalRect(Point imageCenter, Rect cropFrame, float degree) {

        Point leftTop = new Point(cropFrame.left, cropFrame.top);
        leftTop = getRotatePoint(leftTop, imageCenter, -degree);

        Point rightTop = new Point(cropFrame.right, cropFrame.top);
        rightTop = getRotatePoint(rightTop, imageCenter, -degree);

        Point leftBottom = new Point(cropFrame.left, cropFrame.bottom);
        leftBottom = getRotatePoint(leftBottom, imageCenter, -degree);

        Point rightBottom = new Point(cropFrame.right, cropFrame.bottom);
        rightBottom = getRotatePoint(rightBottom, imageCenter, -degree);

        //各頂点の点を包括する矩形を作成
        int left = Math.min(leftTop.x, leftBottom.x);
        int right = Math.max(rightTop.x, rightBottom.x);
        int top = Math.min(leftTop.y, rightTop.y);
        int bottom = Math.max(leftBottom.y, rightBottom.y);
        Rect loadRect = new Rect(left, top, right, bottom);

        return loadRect;
    }

    /**
     * Translation is rounded to whole pixels and the unrotated size is added, giving the layout
     * box at its translated position.
     */
    public static ImageRect createImageRect(float x, float y, Size size, float degrees, EnumRotateAngle rotation) {
        int left = Math.round(x);
        int top = Math.round(y);
        int right = left + size.getWidth();
        int bottom = top + size.getHeight();
        Rect rect = new Rect(left, top, right, bottom);
        return new ImageRect(rect, degrees, rotation);
    }

    public static ImageRect createImageRect(ImageView imageView, EnumRotateAngle rotation) {
        float x = imageView.getTranslationX();
        float y = imageView.getTranslationY();
        float degrees = imageView.getRotation();
        Size size = new Size(imageView.getWidth(), imageView.getHeight());
        return createImageRect(x, y, size, degrees, rotation);
    }

    /**
     * Keeps the centre with integer halves: (0,0,101,101) has centre (50,50), and size 31x31 gives
     * halves of 15 and (35,35,65,65), one pixel short per axis for odd sizes.
     */
    public static Rect changeRectSize(Rect rect, Size size) {
        Point centerPoint = new Point((rect.left + rect.width()/2), (rect.top + rect.height()/2));
        int halfWidth = size.getWidth()/2;
        int halfHeight = size.getHeight()/2;
        int left = centerPoint.x - halfWidth;
        int top = centerPoint.y - halfHeight;
        int right = centerPoint.x + halfWidth;
        int bottom = centerPoint.y + halfHeight;
        return new Rect(left, top, right, bottom);
    }

    /**
     * 表示エリア内の表示中の画像を、指定サイズに変更して、中心が変わらないよう位置を補正する
     * @param imageSize 変換後の画像のサイズ
     * @return 変更後の平行移動量(x, y)
     */
    public static Pair<Float, Float> scaleImageView(ImageView imageView, Size imageSize) {
        /* 変更前と変更後の画像サイズの差 */
        int widthDiff = imageSize.getWidth() - imageView.getWidth();
        // The diff comes from getWidth and getHeight, the last laid-out size, not from layout
        // params set since the last layout.
        int heightDiff = imageSize.getHeight() - imageView.getHeight();
        /* レイアウトサイズを変更 */
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageSize.getWidth();
        layoutParams.height = imageSize.getHeight();
        imageView.setLayoutParams(layoutParams);
        /* 変更後の画像位置 */
        float left = imageView.getTranslationX() - widthDiff / 2f;
        float top = imageView.getTranslationY() - heightDiff / 2f;
        imageView.setTranslationX(left);
        imageView.setTranslationY(top);

        return new Pair<>(left, top);
    }

    /**
     * Width is shortSide / sin(atan(r) + angle) / sqrt(r^2 + 1), with r = aspectRatio and height =
     * width * r, both truncated. For 4000x3000, r 1 and degree 0, this is 3000 / sin 45° / √2 =
     * 3000, so the frame is 3000x3000.
     */
    public static Size calcMaxFrameSize(Size imageSize, float aspectRatio, float degree, EnumRotateAngle rotation) {
        int shortSide = Math.min(imageSize.getWidth(), imageSize.getHeight());

        /* 縦横画像の辺と直線の角度( 長い辺を対角線として求める ) */
        float rotateAngle = Math.abs(degree % 180f);
        // Folds degree to its distance from horizontal, 0 to 90: 170 gives 10 and -100 gives 80.
        // Portrait images use the complement.
        float offset = Math.min(rotateAngle, 180f - rotateAngle);
        double angle = Math.toRadians(imageSize.getWidth() < imageSize.getHeight() ? 90f - offset : offset);
        double ratio = aspectRatio;

        /* 短い辺をもとに枠の最大サイズを求める */
        int width = (int) Math.sqrt(Math.pow(shortSide / Math.sin(Math.atan(ratio) + angle), 2.0) / (Math.pow(ratio, 2.0) + 1.0));
        int height = (int) (width * aspectRatio);

        /* 枠が画像からはみ出る場合は長い辺をもとに求め直す */
        if (FrameOutChecker.isFrameOut(imageSize, new Size(width, height), degree, rotation)) {
            // The retry uses the long side with cos(atan(r) - angle); at angle 0 this reduces to
            // width = longSide.
            int longSide = Math.max(imageSize.getWidth(), imageSize.getHeight());
            width = (int) Math.sqrt(Math.pow(longSide / Math.cos(Math.atan(ratio) - angle), 2.0) / (Math.pow(ratio, 2.0) + 1.0));
            height = (int) (width * aspectRatio);
        }

        return new Size(width, height);
    }

    /**
     * Width is the image diagonal times sin(angle + atan(aspectRatio)), rounded up plus 10; the
     * other side is width * scale2. Below scale 1 it uses 1/scale, the complementary angle and the
     * other pair order. For 300x400 (diagonal 500), aspectRatio 0.75, degree 0 and scale 0.5,
     * sin(90° + 36.87°) = 0.8, so the width is 410, the height 820, and the result 410x820.
     */
    public static Size calcScaledImageSize(Size imageSize, float aspectRatio, float scale, float degree, EnumRotateAngle rotation) {

        /* scaleが1未満の時は、拡大率の逆比を求め90度反対向きに回転し、再度回転後の位置を求める */
        /* フレームから画像がはみ出てしまう場合は小さいサイズを得るので、さらに90度反対向きに回転して対角線を求める */
        boolean isSmallScale = scale < 1.0f;

        /* 縦横画像の辺と直線の角度( 長い辺を対角線として求める ) */
        float rotateAngle = Math.abs(degree % 180f);
        float offset = Math.min(rotateAngle, 180f - rotateAngle);
        if (isSmallScale) {
            offset = 90.0f - offset;
        }

        /* scaleの逆比を掛けて、反対向きに90度回転して再計算 */
        float scale2 = isSmallScale ? 1.0f / scale : scale;
        double angle = Math.abs(Math.toRadians(offset));

        double radian = Math.atan(aspectRatio);
        radian = angle + radian;

        double diagonalLineLength = Math.sqrt(Math.pow(imageSize.getWidth(), 2) + Math.pow(imageSize.getHeight(), 2)) * Math.sin(radian);
        int width = (int)(Math.ceil(diagonalLineLength) + 10/*ラウンドオフ誤差対策*/);
        int height = (int)Math.ceil(width * scale2);

        Size size = isSmallScale ? new Size(width, height) : new Size(height, width);

        /* 画像がフレイムをはみ出るのは小さい画像を使っている場合なので、対角線を90度回転して求めてもう１つのパターンも調べる */
        if (FrameOutChecker.isFrameOut(size, imageSize, degree, rotation)) {

            /*　逆の対角線はラジアンの大小が反対になる */
            radian = Math.atan(aspectRatio) - angle;

            // FrameOutChecker receives the computed size first and imageSize second, the reverse
            // of calcMaxFrameSize. The retry uses cos, divides by scale2 and flips the pair order
            // again.
            diagonalLineLength = Math.sqrt(Math.pow(imageSize.getWidth(), 2) + Math.pow(imageSize.getHeight(), 2)) * Math.cos(radian);
            width = (int)(Math.ceil(diagonalLineLength) + 10/*ラウンドオフ誤差対策*/);
            height = (int)Math.ceil(width * (1.0f / scale2));

            size = isSmallScale ? new Size(height, width) : new Size(width, height);

        }

        return size;
    }

    /**
     * Shifts rect by the least amount on each axis to bring it inside availableRect; because rect
     * fits, one shift per axis is enough. Example: (-20,10,80,60) within (0,0,200,100) moves right
     * 20, to (0,10,100,60).
     */
    public static Rect moveRectInAvailableRect(Rect rect, Rect availableRect) {

        /* 配置時に利用できる矩形より大きい場合、計算方法を変える必要があるためエラー */
        Assert.assertTrue(availableRect.width() >= rect.width() && availableRect.height() >= rect.height(),
                "available rect should need larger than rect. rect: " + rect + ", availableRect: " + availableRect);

        Rect rtn = new Rect(rect);

        /* x方向はみ出しの補正処理 */
        if (rtn.left < availableRect.left) {

            /* 画像の左端が矩形の左端より外側に出ている場合 → 右にずらし左端が矩形に収まるようにする */
            rtn.offset(availableRect.left - rtn.left, 0);

        } else if (availableRect.right < rtn.right) {

            /* 画像の右端が矩形の右端より外側に出ている場合 → 左にずらし右端が矩形に収まるようにする */
            rtn.offset(availableRect.right - rtn.right, 0);

        }

        /* y方向はみ出しの補正処理 */
        if (rtn.top < availableRect.top) {

            /* 画像の上端が矩形の上端より外側に出ている場合 → 下にずらし上端が矩形に収まるようにする */
            rtn.offset(0, availableRect.top - rtn.top);

        } else if (availableRect.bottom < rtn.bottom) {

            /* 画像の下端が矩形の下端より外側に出ている場合 → 上にずらし下端が矩形に収まるようにする */
            rtn.offset(0, availableRect.bottom - rtn.bottom);
        }

        return rtn;
    }

    /**
     * Padding strips start at the display origin, so cropFrame must be in display coordinates.
     * Each exclusiveRect pass keeps the largest remaining piece, in the order left, top, right,
     * bottom. For a 1000x2000 display, top padding 100 and frame (0,50,1000,500), the result is
     * (0,100,1000,500). A zero padding leaves a frame lying inside the display unchanged.
     */
    public static Rect exclusivePadding(Rect cropFrame, Rect padding, Size display) {
        int width = display.getWidth();
        int height = display.getHeight();

        /* 表示領域の左、上、右、下のパディング領域を順に切り抜き枠から除外する */

        Rect rtn = new Rect(cropFrame);

        Rect rectTop = new Rect(0, 0, width, padding.top);
        Rect rectLeft = new Rect(0, 0, padding.left, height);
        Rect rectRight = new Rect(width - padding.right, 0, width, height);
        Rect rectBottom = new Rect(0, height - padding.bottom, width, height);

        Rect[] rects = {rectLeft, rectTop, rectRight, rectBottom};
        for (Rect rect : rects) {
            rtn = exclusiveRect(rtn, rect);
        }

        return rtn;
    }

    /**
     * 指定された点を、指定された中心点を中心に、指定された回転角だけ回転して得られた点を返す
     * @param degree 回転角(deg)
     * @return 回転した点
     */
    public static Point getRotatePoint(Point point, Point center, float degree) {

		/* 角度をラジアンに変換する */
        double theta = Math.toRadians(-degree);

        Point srcPoint = new Point(point);

		/* 座標を原点中心にずらす */
        srcPoint.x -= center.x;
        srcPoint.y -= center.y;
        srcPoint.y *= -1;

		/* 回転行列 */
        Point dstPoint = new Point();
        dstPoint.x = (int)(srcPoint.x * Math.cos(theta) - srcPoint.y * Math.sin(theta)) + center.x;
        dstPoint.y = (int)(srcPoint.x * Math.sin(theta) + srcPoint.y * Math.cos(theta));
        dstPoint.y *= -1;
        dstPoint.y += center.y;

        return dstPoint;
    }

    /* 左上から時計回りに4つの頂点を作成 */
    public static Point[] createVertexes(Rect rect) {
        Point p0 = new Point(rect.left, rect.top);  /* 左上 */
        Point p1 = new Point(rect.right, rect.top);  /* 右上 */
        Point p2 = new Point(rect.right, rect.bottom);  /* 右下 */
        Point p3 = new Point(rect.left, rect.bottom);  /* 左下 */
        return new Point[] { p0, p1, p2, p3 };
    }
}
