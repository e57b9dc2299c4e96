package jp.co.draratro.imagingedgemobile.transfer.speech.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * Voice Level Circle View Class (for Voice level of Speech Recognizer Activity)
 */
public class VoiceLevelCircleView extends View {
    /**
     * Circle minimum radius
     */
    public static final float MIN_RADIUS = 30.0f;

    /**
     * Maximum radius
     */
    public static final float MAX_RADIUS = 100.0f;

    /**
     * Starting color
     */
    public static final int START_COLOR = ContextCompat.getColor(ServalApplication.getInstance(), R.color.speech_recognizer_voice_level_start_color);

    /**
     * End color
     */
    public static final int END_COLOR = ContextCompat.getColor(ServalApplication.getInstance(), R.color.speech_recognizer_voice_level_end_color);

    /**
     * Radius of display
     */
    private float mDispRadius = MIN_RADIUS;

    /**
     * Color of display
     */
    private int mDispColor = START_COLOR;

    /**
     * Centre x-axis
     */
    private float mCenterX;

    /**
     * Centre y-axis
     */
    private float mCenterY = -1f;

    /**
     * Screen density
     */
    private final float mDensity = ServalApplication.getInstance().getResources().getDisplayMetrics().density;

    /**
     * Paint use to draw
     */
    private final Paint mPaint = new Paint();

    /**
     * Constructor
     * @param context Context
     */
    public VoiceLevelCircleView(Context context) {
        super(context);
    }

    /**
     * Constructor
     * @param context Context
     * @param attrs Attribute
     */
    public VoiceLevelCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set Radius of circle
     * @param radius circle's radius
     */
    public void setRadius(float radius) {
        // The radius is multiplied by screen density. The result is never smaller than MIN_RADIUS.
        mDispRadius = Math.max(radius * mDensity, MIN_RADIUS);
    }

    /**
     * Set drawing color
     * @param color color of draw
     */
    public void setColor(int color) {
        mDispColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The center is computed only on the first draw, which mCenterY starting at -1 guarantees.
        // Later size changes keep that first center.
        if (mCenterX < 0f || mCenterY < 0f) {
            // Integer division truncates, so an odd width of 201 gives a center of 100.
            mCenterX = canvas.getWidth() / 2;
            mCenterY = canvas.getHeight() / 2;
        }
        // Colour and radius come from fields set through setColor and setRadius. A caller must
        // invalidate to see the change.
        mPaint.setColor(mDispColor);
        mPaint.setAntiAlias(true);
        canvas.drawCircle(mCenterX, mCenterY, mDispRadius, mPaint);
    }
}
