/*
 * Draws a crop frame over an image and lets the user resize it by dragging its corners. onDraw
 * dims the whole view, clears the frame rectangle back to transparent, then draws the border,
 * corner dots and grid lines, and rebuilds the corner tap areas from the frame it just drew. A
 * touch goes DOWN → MOVE → UP: DOWN picks a corner area from mVertexRectSet, MOVE asks that area
 * to move the frame within the available rect and image and re-clamps its size through the current
 * EnumAspectRatio, and UP releases the focus. initFrame must supply the image, ratio and rotation
 * before a frame appears. Ratio changes keep the frame's area, then shrink it to fit the image and
 * the padded available rect.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropViewUtils;

/**
 * クロップ処理する領域を表現するフレームを描画し，ユーザの操作による拡大率や位置の変化も制御するクラス
 * 領域を表すフレームの外の範囲はマスクで塞いだ状態にして，領域外の表示をしなくする実装になっている
 */
public class CropFrameView extends View {
    /** フレームの最大サイズ(dp) */
    private static final int FRAME_MAX_SIZE = 1000;
    /** フレームの最小サイズ(dp) */
    private static final int FRAME_MIN_SIZE = 60;
    /** フレームの横線の数(デフォルト値) */
    private static final int DEFAULT_HORIZON_GRID_NUM = 2;
    /** フレームの縦線の数(デフォルト値) */
    private static final int DEFAULT_VERTICAL_GRID_NUM = 2;
    /** フレームの線の幅(デフォルト値) */
    private static final int DEFAULT_FRAME_STROKE_WIDTH = 1;
    /** グリッドの線の幅(デフォルト値) */
    private static final int DEFAULT_GRID_STROKE_WIDTH = 1;
    /** フレームの色(デフォルト値) */
    private static final int DEFAULT_FRAME_COLOR = Color.WHITE;
    /** グリッドの色(デフォルト値) */
    private static final int DEFAULT_GRID_COLOR = Color.WHITE;
    /** フレームの頂点の半径(デフォルト値) */
    private static final int DEFAULT_FRAME_VERTEX_RADIUS = 3;
    /** フレームの頂点をタップできるようにするマージン */
    private static final int MARGIN_VERTEX_TAP_AREA = 50;

    /** 横線の数 */
    private int mHorizonGridNum = DEFAULT_HORIZON_GRID_NUM;
    /** 縦線の数 */
    private int mVerticalGridNum = DEFAULT_VERTICAL_GRID_NUM;
    /** フレームの線の幅 */
    private int mFrameStrokeWidth = DEFAULT_FRAME_STROKE_WIDTH;
    /** グリッド線の幅 */
    private int mGridStrokeWidth = DEFAULT_GRID_STROKE_WIDTH;
    /** フレームの線の色 */
    private int mFrameColor = DEFAULT_FRAME_COLOR;
    /** グリッド線の線の色 */
    private int mGridColor = DEFAULT_GRID_COLOR;
    /** フレームの頂点の半径 */
    private int mFrameVertexRadius = DEFAULT_FRAME_VERTEX_RADIUS;

    /** フレーム内をクリアするペイント */
    private Paint mFrameAreaPaint;
    /** フレーム描画用の線のペイント */
    private Paint mFramePaint;
    /** グリッド描画用のペイント */
    private Paint mGridPaint;
    /** フレームの頂点描画用のペイント */
    private Paint mVertexPaint;

    /** フレームの移動可能範囲に対するpadding */
    private Rect mFramePadding = new Rect();
    /** ディスプレイの密度 */
    private float mDensity = getResources().getDisplayMetrics().density;
    /** フレームの最小サイズ(px) */
    private int mFrameMinSize = convertPixelSize(FRAME_MIN_SIZE);
    /** フレームの最大サイズ(px) */
    private int mFrameMaxSize = convertPixelSize(FRAME_MAX_SIZE);
    /** フォーカスが当たっている頂点 */
    private EnumFocusedArea mFocusedVertex = EnumFocusedArea.NONE;
    /** フレームの外形のRect */
    private Rect mFrameRect = new Rect();
    /** タップ可能な範囲を持つ頂点セット */
    private VertexRectSet mVertexRectSet = new VertexRectSet();
    /** 回転角度を表す */
    private EnumRotateAngle mEnumRotateAngle = EnumRotateAngle.ROTATE_0;
    /** View上でフレームが移動可能な範囲を決定するときに使用するRect */
    private Rect mAvailableRect = new Rect();
    /** 加工対象の画像自身の情報をもったクラス  */
    private ImageRect mImageRect = new ImageRect();
    /** フレームのアスペクト比 */
    private EnumAspectRatio mCurrentAspectRatio = EnumAspectRatio.FREE;
    /** フレーム枠とアスペクト比を変更したかどうか */
    private boolean mIsMoved = false;

    /**
     * コンストラクタ .
     * @param context {@link Context} インスタンス
     */
    public CropFrameView(final Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ .
     * @param context {@link Context} インスタンス
     * @param attrs {@link AttributeSet} インスタンス
     */
    public CropFrameView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ .
     *
     * @param context {@link Context} インスタンス
     * @param attrs {@link AttributeSet} インスタンス
     * @param defStyleAttr スタイル属性
     */
    public CropFrameView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A hardware layer gives the view its own offscreen buffer, so the CLEAR xfermode used in
        // onDraw erases only this view's dim overlay inside the frame and does not affect other
        // content in the window.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // attrs is null when the view is built from code; the field defaults then stay in effect.
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CropFrameView);
            initParam(typedArray);
            // The TypedArray must be recycled after reading, and no value may be read from it
            // afterwards.
            typedArray.recycle();
        }

        // initPaint must run after initParam because each Paint copies the color and width once;
        // later setter calls change only the fields, not the Paints.
        initPaint();
    }

    /**
     * パラメータの初期化
     * @param typedArray {@link TypedArray}
     */
    private void initParam(@NonNull final TypedArray typedArray) {
        // フレーム各パラメータ
        setHorizonGridNum(typedArray.getInteger(R.styleable.CropFrameView_horizonGridNum, DEFAULT_HORIZON_GRID_NUM));
        setVerticalGridNum(typedArray.getInteger(R.styleable.CropFrameView_verticalGridNum, DEFAULT_VERTICAL_GRID_NUM));
        // Dimension defaults are dp values converted with the display density, e.g. density 3.0
        // turns the 1 dp stroke default into 3 px.
        setFrameStrokeWidth(typedArray.getDimensionPixelSize(R.styleable.CropFrameView_frameStrokeWidth, convertPixelSize(DEFAULT_FRAME_STROKE_WIDTH)));
        setGridStrokeWidth(typedArray.getDimensionPixelSize(R.styleable.CropFrameView_gridStrokeWidth, convertPixelSize(DEFAULT_GRID_STROKE_WIDTH)));
        setFrameColor(typedArray.getColor(R.styleable.CropFrameView_frameColor, DEFAULT_FRAME_COLOR));
        setGridColor(typedArray.getColor(R.styleable.CropFrameView_gridColor, DEFAULT_GRID_COLOR));
        setFrameVertexRadius(typedArray.getDimensionPixelSize(R.styleable.CropFrameView_frameVertexRadius, convertPixelSize(DEFAULT_FRAME_VERTEX_RADIUS)));
    }

    /** Paintの初期化 */
    private void initPaint() {
        // フレーム枠の線のペイント
        mFramePaint = new Paint();
        mFramePaint.setColor(mFrameColor);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(mFrameStrokeWidth);

        // グリッド線のペイント
        mGridPaint = new Paint();
        mGridPaint.setColor(mGridColor);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(mGridStrokeWidth);
        // Alpha 128 of 255 draws the grid lines about half transparent over the image.
        mGridPaint.setAlpha(128);

        // フレームの内側をクリアするペイント
        mFrameAreaPaint = new Paint();
        mFrameAreaPaint.setColor(Color.TRANSPARENT);
        // CLEAR sets color and alpha to zero wherever the shape is drawn, which removes the dim
        // overlay inside the frame.
        mFrameAreaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // フレームの頂点のペイント
        mVertexPaint = new Paint();
        mVertexPaint.setColor(mFrameColor);
        mVertexPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 初回のみ画面全体を初期の可動域とする
        if (mAvailableRect.equals(new Rect())) {
            // Only applies while mAvailableRect is still empty, so a range set earlier by
            // setAvailableRect or addLimitRect is kept, and later size changes never reset it.
            mAvailableRect = new Rect(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        DebugLogger.d("onDrawTest    CropFrameView, frameRect: " + mFrameRect);

        // 全体を暗くする
        canvas.drawARGB(128, 0, 0, 0);
        // The dimming is drawn before this check, so before initFrame the whole view is shaded and
        // nothing else is drawn.
        if (mFrameRect.equals(new Rect())) {
            return;
        }

        // フレーム内をクリアする
        canvas.drawRect(mFrameRect, mFrameAreaPaint);

        // フレームの描画
        canvas.drawRect(mFrameRect, mFramePaint);

        drawVertex(canvas);
        drawHorizonGrid(canvas);
        drawVerticalGrid(canvas);

        // Tap areas are rebuilt after every draw, so hit tests on the next DOWN use the frame as
        // last drawn.
        updateTouchArea();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Every touch event sets the flag, including events that are not handled below.
        mIsMoved = true;

        // The masked action drops the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // their cases.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // フレームを移動させる
                return handleOnMoveEvent(motionEvent);
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // アクションの開始
                return handleOnDownEvent(motionEvent);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // アクションの終了
                return handleOnUpEvent(motionEvent);
            default:
                break;
        }

        // Other actions, such as CANCEL, go to View's default handling and leave mFocusedVertex
        // unchanged.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * ユーザーのタッチ開始に応じた処理
     * @param motionEvent {@link MotionEvent}
     * @return 頂点にフォーカスが当たった場合は`true`，そうでない場合は`false`を返却する
     */
    private boolean handleOnDownEvent(@NonNull final MotionEvent motionEvent) {
        // フレーム移動タッチは同時1点タッチのみ対応する
        if (motionEvent.getPointerCount() != 1) {
            // POINTER_DOWN always reports at least two pointers, so only the first finger's
            // ACTION_DOWN can pick a corner; a second finger never changes the focus.
            return false;
        }

        int x = Math.round(motionEvent.getX());
        int y = Math.round(motionEvent.getY());

        // 1点目のタッチの時点でフレーム移動するかどうか判定する
        mFocusedVertex = mVertexRectSet.contains(x, y);
        mFocusedVertex.setTapPoint(x, y);
        mFocusedVertex.setTouchId(motionEvent.getPointerId(motionEvent.getActionIndex()));

        // mFocusedVertexがFocus状態かどうかでtrue/false返却
        return mFocusedVertex.isFocused();
    }

    /**
     * ユーザーのタッチ終了に応じた処理
     * @param motionEvent {@link MotionEvent}
     * @return Focused状態のタッチが終了した場合は`true`，そうでない場合は`false`を返却する
     */
    private boolean handleOnUpEvent(@NonNull final MotionEvent motionEvent) {
        // タップでFocus状態になっている場合はNONEに変更する
        if (mFocusedVertex.isFocused()
            && motionEvent.getPointerId(motionEvent.getActionIndex()) == mFocusedVertex.getTouchId()) {
            // Only the pointer that started the drag ends it; lifting another finger, whose id
            // differs, keeps the corner focused.
            mFocusedVertex = EnumFocusedArea.NONE;
            return true;
        }

        return false;
    }

    /**
     * ユーザーのタッチムーブに応じた処理
     * @param motionEvent {@link MotionEvent}
     * @return フォーカスが当たっていない場合は`false`，そうでない場合は`true`を返却する
     */
    private boolean handleOnMoveEvent(@NonNull final MotionEvent motionEvent) {
        if (!mFocusedVertex.isFocused()) {
            // No corner is focused, so the frame stays put and the event is reported as unhandled.
            return false;
        }

        // フレームを移動
        mFrameRect = mFocusedVertex.move(mFrameRect,
                                         getAvailableRect(),
                                         mImageRect,
                                         mCurrentAspectRatio,
                                         motionEvent.getX(),
                                         motionEvent.getY(),
                                         mEnumRotateAngle);

        // フレームのサイズを調整
        Size frameSize = mCurrentAspectRatio.getSizeAppliedAspectRatio(mFrameRect, mFrameMinSize, mFrameMaxSize);
        // After the move, the ratio rule clamps the size (60 dp to 1000 dp, in px) and setSize
        // rebuilds the rect at that size, so dragging cannot shrink the frame below the minimum on
        // the side the rule checks.
        mFrameRect = mFocusedVertex.setSize(mFrameRect, frameSize); // リサイズ
        // The redraw also refreshes the tap areas for the next touch.
        invalidate();
        return true;
    }

    /** フレーム枠の頂点の描画 */
    private void drawVertex(@NonNull final Canvas canvas) {
        // The dot radius is five times the frame stroke width, e.g. a 3 px stroke gives 15 px
        // dots; mFrameVertexRadius affects only the tap areas.
        float radiusF = mFrameStrokeWidth * 5.0f;
        // 左上の描画
        canvas.drawCircle(mFrameRect.left, mFrameRect.top, radiusF, mVertexPaint);

        // 左下の描画
        canvas.drawCircle(mFrameRect.left, mFrameRect.bottom, radiusF, mVertexPaint);

        // 右上の描画
        canvas.drawCircle(mFrameRect.right, mFrameRect.top, radiusF, mVertexPaint);

        // 右下の描画
        canvas.drawCircle(mFrameRect.right, mFrameRect.bottom, radiusF, mVertexPaint);
    }

    /**
     * フレームの横線の描画
     * @param canvas {@link Canvas}
     */
    private void drawHorizonGrid(@NonNull final Canvas canvas) {
        // 0本の場合は描画しない
        if (mHorizonGridNum <= 0) {
            return;
        }

        // Integer division spreads the lines evenly: height 301 with 2 lines gives unit 100, lines
        // at top+100 and top+200, and the leftover pixel goes to the last cell.
        int unit = mFrameRect.height() / (mHorizonGridNum + 1);
        for (int i = 1; i <= mHorizonGridNum; i++) {
            int offset = mFrameRect.top + unit * i;
            canvas.drawLine(mFrameRect.left, offset, mFrameRect.right, offset, mGridPaint);
        }
    }

    /**
     * フレームの縦線の描画
     * @param canvas {@link Canvas}
     */
    private void drawVerticalGrid(@NonNull final Canvas canvas) {
        // 0本の場合は描画しない
        if (mVerticalGridNum <= 0) {
            return;
        }

        // Same spacing as the horizontal grid, e.g. width 300 with 2 lines draws at left+100 and
        // left+200.
        int unit = mFrameRect.width() / (mVerticalGridNum + 1);
        for (int i = 1; i <= mVerticalGridNum; i++) {
            float offset = mFrameRect.left + unit * i;
            canvas.drawLine(offset, mFrameRect.top, offset, mFrameRect.bottom, mGridPaint);
        }
    }

    /** 移動が可能な頂点のエリアの更新 */
    private void updateTouchArea() {
        mVertexRectSet.clear();
        // The tap size is the dot radius plus a 50 margin taken as raw pixels without density
        // conversion, e.g. a 9 px radius gives 59.
        int tappableVertexSize = mFrameVertexRadius + MARGIN_VERTEX_TAP_AREA;
        mVertexRectSet.set(mFrameRect, tappableVertexSize);
    }

    /**
     * 表示しているフレームの面積を変えないようにアスペクト比を変える
     * @return リサイズ後のフレームの移動可能範囲，フレームが最大サイズを超える場合はnull
     */
    private @Nullable Size changeFrameAspectRatio() {
        // 画像情報が未設定の場合
        if (mImageRect.isEmpty()) {
            // With no image set, the frame is left unchanged and an empty size is returned instead
            // of null.
            return new Size(0, 0);
        }

        // フリーの場合は現在のフレームの縦横比を使う
        float ratio;
        if (mCurrentAspectRatio.isFree()) {
            // FREE keeps the frame's current height-to-width ratio; fixed ratios use the enum
            // value, so ORIGINAL must already have its ratio set.
            ratio = (float) mFrameRect.height() / mFrameRect.width();
        } else {
            ratio = mCurrentAspectRatio.getRatioYX();
        }

        // アスペクト比を適用しつつ，フレームの面積が変わらないようなる幅と高さを求める
        int width = (int) Math.round(Math.sqrt((float) (mFrameRect.height() * mFrameRect.width()) / ratio));
        int height = Math.round(width * ratio);
        Size newFrameSize = new Size(width, height);

        // 画像内に収まるようにサイズを調整
        Size maxFrameSize = CropViewUtils.calcMaxFrameSize(mImageRect.getSize(), ratio, mImageRect.angle(), mEnumRotateAngle);
        Size limitedSize = calcSizeInMaxFrameSize(newFrameSize, maxFrameSize);

        // 移動可能領域内に収まるようにサイズを調整
        Rect availableRect = getAvailableRect();
        // Then caps it to the available range and applies the min and max limits through the
        // ratio; the min limit can push the size back above these caps.
        Size applyAvailableRectSize = calcSizeInMaxFrameSize(limitedSize, new Size(availableRect.width(), availableRect.height()));
        Rect applyAvailableRect = CropViewUtils.changeRectSize(mFrameRect, applyAvailableRectSize);
        Size appliedFrameSize = mCurrentAspectRatio.getSizeAppliedAspectRatio(applyAvailableRect, mFrameMinSize, mFrameMaxSize);
        mFrameRect = CropViewUtils.changeRectSize(mFrameRect, appliedFrameSize);

        // Shifts the resized frame so that it lies in the available range.
        mFrameRect = CropViewUtils.moveRectInAvailableRect(mFrameRect, availableRect);
        invalidate();

        // リサイズ後のフレームの移動可能範囲を返す
        if (appliedFrameSize.getWidth() <= maxFrameSize.getWidth() && appliedFrameSize.getHeight() <= maxFrameSize.getHeight()) {
            FrameOutChecker frameOutChecker = new FrameOutChecker(mFrameRect, mImageRect);
            return frameOutChecker.getMoveThumbSize(mEnumRotateAngle);
        }
        return null;
    }

    /**
     * フレームが画像外にならないサイズに調整する
     * @param frameSize {@link Size}, 設定したいフレームのサイズ
     * @param maxFrameSize {@link Size}, 画像内に収められる最大フレームサイズ
     * @return 画像内に収まるようにした調整済みのサイズを返却する
     */
    private @NonNull Size calcSizeInMaxFrameSize(@NonNull Size frameSize, @NonNull Size maxFrameSize) {
        Size calcSize = frameSize;
        // For fixed ratios, each cap shrinks one side and derives the other from the ratio. With a
        // 16:9 frame of 800×450 and a max of 600×300, the width step gives 600×338 and the height
        // step then gives 533×300, which overrides the first.
        if (!mCurrentAspectRatio.isFree()) {
            // 横幅が移動領域を超えている場合、縦・横比からリサイズする
            if (maxFrameSize.getWidth() < frameSize.getWidth()) {
                int width = maxFrameSize.getWidth();
                int height = Math.round(width * mCurrentAspectRatio.getRatioYX());
                calcSize = new Size(width, height);
            }

            // 高さが移動領域を超えている場合、横・縦比からリサイズする
            if (maxFrameSize.getHeight() < frameSize.getHeight()) {
                int height = maxFrameSize.getHeight();
                int width = Math.round(height * mCurrentAspectRatio.getRatioXY());
                calcSize = new Size(width, height);
            }
        } else {
            // FREE clamps each side on its own, so the frame's ratio may change here.
            calcSize = new Size(Math.min(frameSize.getWidth(), maxFrameSize.getWidth()), Math.min(frameSize.getHeight(), maxFrameSize.getHeight()));
        }

        return calcSize;
    }

    /**
     * dpをdisplayに合ったpxに変換
     * @param paramDp dp
     * @return 変換後のパラメータ
     */
    private int convertPixelSize(final float paramDp) {
        // Rounds to the nearest pixel, e.g. 60 dp at density 2.75 gives 165 px.
        return Math.round(paramDp * mDensity);
    }

    /**
     * フレームの初期位置の設定
     * @param imageRect {@link ImageRect}, 画像自身の情報を持ったクラス
     * @param ratio {@link EnumAspectRatio} 初期アスペクト比
     * @param enumRotateAngle {@link EnumRotateAngle}
     */
    public void initFrame(@NonNull final ImageRect imageRect, @NonNull final EnumAspectRatio ratio, @NonNull final EnumRotateAngle enumRotateAngle) {
        // The frame starts as a copy of the image rect and is then fitted to the chosen ratio; the
        // returned range is ignored.
        mFrameRect = new Rect(imageRect.getRect());
        mCurrentAspectRatio = ratio;
        mImageRect = imageRect;
        mEnumRotateAngle = enumRotateAngle;
        changeFrameAspectRatio();
    }

    /**
     * フレームの位置の設定
     * @param left 左端
     * @param top 上端
     * @param right 右端
     * @param bottom 下端
     * @see #setFrameRect(Rect)
     */
    public void setFrameRect(final int left, final int top, final int right, final int bottom) {
        setFrameRect(new Rect(left, top, right, bottom));
    }

    /**
     * フレームの位置の設定
     *
     * @param frameRect フレームを構成するRect
     */
    public void setFrameRect(final Rect frameRect) {
        // Stores a copy without re-checking the ratio or the bounds; the change is drawn on the
        // next onDraw.
        mFrameRect = new Rect(frameRect);
        invalidate();
    }

    /**
     * フレームのRectを返す
     *
     * @return フレームのRect
     */
    public Rect getFrameRect() {
        // Returns a copy so callers cannot move the frame by editing the result.
        return new Rect(mFrameRect);
    }

    /**
     * フレームの中心点を取得する
     * @return フレームの中心点
     */
    public Point getFrameCenter() {
        return new Point(mFrameRect.centerX(), mFrameRect.centerY());
    }

    /**
     * フレームのサイズを取得する
     * @return フレームのサイズ
     */
    public Size getFrameSize() {
        return new Size(mFrameRect.width(), mFrameRect.height());
    }

    /**
     * フレームの横線の数の設定
     * @param num 横線の数
     */
    public void setHorizonGridNum(final int num) {
        mHorizonGridNum = num;
    }

    /**
     * フレームの横線の数の取得
     * @return 横線の数
     */
    public int getHorizonGridNum() {
        return mHorizonGridNum;
    }

    /**
     * フレームの縦線の数の設定
     * @param num 縦線の数
     */
    public void setVerticalGridNum(final int num) {
        mVerticalGridNum = num;
    }

    /**
     * フレームの縦線の数の取得
     * @return 縦線の数
     */
    public int getVerticalGridNum() {
        return mVerticalGridNum;
    }

    /**
     * フレームの線の幅の設定
     * @param frameStrokeWidth フレームの線の幅
     */
    public void setFrameStrokeWidth(final int frameStrokeWidth) {
        mFrameStrokeWidth = frameStrokeWidth;
    }

    /**
     * フレームの線の幅の取得
     * @return 線の幅
     */
    public int getFrameStrokeWidth() {
        return mFrameStrokeWidth;
    }

    /**
     * グリッド線の幅の設定
     * @param gridStrokeWidth グリッド線の幅
     */
    public void setGridStrokeWidth(final int gridStrokeWidth) {
        mGridStrokeWidth = gridStrokeWidth;
    }

    /**
     * グリッド線の幅の取得
     * @return グリッド線の幅
     */
    public int getGridStrokeWidth() {
        return mGridStrokeWidth;
    }

    /**
     * フレームの色の設定
     * @param frameColor フレームの色
     */
    public void setFrameColor(final int frameColor) {
        mFrameColor = frameColor;
    }

    /**
     * フレームの色の取得
     * @return フレームの色
     */
    public int getFrameColor() {
        return mFrameColor;
    }

    /**
     * グリッド線の色の設定
     * @param gridColor グリッド線の色
     */
    public void setGridColor(final int gridColor) {
        mGridColor = gridColor;
    }

    /**
     * グリッド線の色の取得
     * @return グリッド線の色
     */
    public int getGridColor() {
        return mGridColor;
    }

    /**
     * フレームの頂点の半径の設定
     * @param frameVertexRadius フレームの頂点の半径
     */
    public void setFrameVertexRadius(final int frameVertexRadius) {
        mFrameVertexRadius = frameVertexRadius;
    }

    /**
     * フレームの頂点の半径の取得
     * @return フレームの頂点の半径
     */
    public int getFrameVertexRadius() {
        return mFrameVertexRadius;
    }

    /**
     * フレームのPaddingの設定
     * @param left Left Padding
     * @param top Top Padding
     * @param right Right Padding
     * @param bottom Bottom Padding
     */
    public void setFramePadding(final int left, final int top, final int right, final int bottom) {
        setFramePadding(new Rect(left, top, right, bottom));
    }

    /**
     * フレームのPaddingの設定
     * @param padding Padding
     */
    public void setFramePadding(@NonNull final Rect padding) {
        // The padding only affects getAvailableRect, which excludes it from the move range.
        mFramePadding = new Rect(padding);
    }

    /**
     * アスペクト比の設定
     * @param ratio アスペクト比
     * @return リサイズ後のフレームの移動可能範囲
     */
    public @Nullable Size setAspectRatio(@NonNull final EnumAspectRatio ratio) {
        // The enum constant is shared, so its portrait flag decides which orientation of the ratio
        // the refit below uses.
        mCurrentAspectRatio = ratio;
        return changeFrameAspectRatio();
    }

    /**
     * 回転角度の設定
     * @param enumRotateAngle {@link EnumRotateAngle}, 設定したい回転角度
     */
    public void setEnumRotateAngle(final EnumRotateAngle enumRotateAngle) {
        // The frame is not refit here; the new angle takes effect on the next drag or ratio
        // change.
        mEnumRotateAngle = enumRotateAngle;
    }

    /**
     * 設定済みのアスペクト比を返す
     * @return 設定済みのアスペクト比
     */
    public @NonNull EnumAspectRatio getCurrentAspectRatio() {
        return mCurrentAspectRatio;
    }

    /**
     * ImageRectの設定
     * @param imageRect {@link ImageRect}, 設定したいImageRect
     */
    public void setImageRect(final ImageRect imageRect) {
        mImageRect = imageRect;
    }

    /**
     * 頂点の配列で返す
     * @return 頂点の配列
     */
    public @NonNull Point[] getFrameVertexes() {
        // Reflects the tap areas built in the last onDraw, not frame changes made since.
        return mVertexRectSet.getVertexes();
    }


    /**
     * Window上のRectをView上に変換して移動可能範囲として設定する
     * @param rect {@link Rect}
     */
    public void setAvailableRect(@NonNull Rect rect) {
        // Replaces any earlier range, including limits added by addLimitRect.
        mAvailableRect = convertInWindowToView(rect);
    }

    /**
     * 横:縦を取得
     * @return 横:縦
     */
    public float getAspectRatioXY() {
        if (!mCurrentAspectRatio.isFree()) {
            return mCurrentAspectRatio.getRatioXY();
        }

        // In FREE mode the current frame decides the value; an empty frame gives a float division
        // by zero, which yields Infinity or NaN.
        return (float) mFrameRect.width() / mFrameRect.height();
    }

    /**
     * 縦:横を取得
     * @return 縦:横
     */
    public float getAspectRatioYX() {
        if (!mCurrentAspectRatio.isFree()) {
            return mCurrentAspectRatio.getRatioYX();
        }

        // Inverse of getAspectRatioXY, with the same FREE fallback to the current frame shape.
        return (float) mFrameRect.height() / mFrameRect.width();
    }

    /**
     * 移動可能範囲からPaddingを除いた範囲を返す
     * @return 移動可能範囲の矩形情報
     */
    public @NonNull Rect getAvailableRect() {
        // The view's current size is passed along with the range and padding.
        return CropViewUtils.exclusivePadding(mAvailableRect, mFramePadding, new Size(getWidth(), getHeight()));
    }

    /**
     * フレームの移動制限を設定する
     * @param rect Rect
     */
    public void addLimitRect(@NonNull Rect rect) {
        // Combines the new window-space limit with the current range, so repeated calls build on
        // one another.
        mAvailableRect = CropViewUtils.exclusiveRect(mAvailableRect, convertInWindowToView(rect));
    }


    /**
     * 変更済みの状態を解除する
     */
    public void resetMoved() {
        mIsMoved = false;
    }

    /**
     * 変更済みに設定
     */
    public void moved() {
        mIsMoved = true;
    }

    /**
     *
     * @return true：変更されている
     */
    public boolean isMoved() {
        // Set by any touch or by moved(), and cleared only by resetMoved().
        return mIsMoved;
    }

    /**
     * WindowでのRectをViewでのRectに変換
     * @param windowRect {@link Rect}
     * @return ViewでのRect
     */
    private @NonNull Rect convertInWindowToView(@NonNull Rect windowRect) {
        Rect viewRect = new Rect(windowRect);
        int[] location = new int[2];
        getLocationInWindow(location);
        // Subtracts the view's position in the window, e.g. a view at y=200 turns a window top of
        // 300 into 100.
        viewRect.offset(-location[0], -location[1]);
        return viewRect;
    }
}
