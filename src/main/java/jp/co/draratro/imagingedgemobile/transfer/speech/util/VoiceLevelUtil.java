/*
 * Turns sound-level readings into a pulsing circle: setDecibel clamps the level, maps it to a
 * radius, and starts an animation that grows or shrinks the circle and shifts its color at the
 * same time. The two animator listeners write each frame back into mCurrentRadius and
 * mCurrentColor and push it to the view, so the next setDecibel call compares against, and starts
 * from, wherever the previous animation left the circle.
 */
package jp.co.draratro.imagingedgemobile.transfer.speech.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.speech.view.VoiceLevelCircleView;

/**
 * Voice Level Util class
 */
public class VoiceLevelUtil {
    /**
     * Minimum value of sound level
     */
    private static final float MIN_DB = 0.0f;

    /**
     * Maximum value of sound level
     */
    private static final float MAX_DB = 10.0f;

    /**
     * Conversion coefficient for the circle view
     */
    private static final float SCALE = 7.0f;

    /**
     * Voice level animation duration milliseconds
     */
    private static final int DURATION_MSEC = 100;

    /**
     * VoiceLevelCircleView
     */
    private final VoiceLevelCircleView mCircleView;

    /**
     * Radius
     */
    private float mCurrentRadius = VoiceLevelCircleView.MIN_RADIUS;

    /**
     * Color
     */
    private int mCurrentColor = VoiceLevelCircleView.START_COLOR;

    /**
     * Constructor VoiceLevelUtil
     * @param circleView VoiceLevelCircleView
     */
    public VoiceLevelUtil(VoiceLevelCircleView circleView) {
        // The view is held for this object's whole lifetime, and every animation created here
        // draws into it.
        mCircleView = circleView;
    }

    /**
     * Set dB
     * @param db sound db
     */
    public void setDecibel(float db) {
        // Clamping keeps the level within 0 to 10, so the computed radius stays between 30 and
        // 100, the same range as MIN_RADIUS and MAX_RADIUS of the view.
        if (MIN_DB > db) {
            db = MIN_DB;
        } else if (MAX_DB < db) {
            db = MAX_DB;
        }
        // Example: db 4 gives 30 + 7 × 4 = 58, and db 12 is first clamped to 10, giving 100.
        float radius = VoiceLevelCircleView.MIN_RADIUS + (SCALE * db);
        // Only the direction of change is used. A larger radius animates all the way to MAX_RADIUS
        // and END_COLOR, and a smaller one animates back to MIN_RADIUS and START_COLOR, never to
        // the computed radius; an equal radius starts nothing. With the circle at 30 and db 4, the
        // target of 58 is larger, so the circle animates from 30 to 100.
        if (radius > mCurrentRadius) {
            createAnim(mCurrentRadius, VoiceLevelCircleView.MAX_RADIUS, mCurrentColor, VoiceLevelCircleView.END_COLOR).start();
        } else if (radius < mCurrentRadius) {
            createAnim(mCurrentRadius, VoiceLevelCircleView.MIN_RADIUS, mCurrentColor, VoiceLevelCircleView.START_COLOR).start();
        }
    }

    /**
     * Create animation for radius of circle and color
     * @param startRadius animation start radius
     * @param endRadius animation end radius
     * @param startColor animation start color
     * @param endColor animation end color
     * @return AnimatorSet
     */
    private AnimatorSet createAnim(float startRadius, float endRadius, int startColor, int endColor) {
        // radius
        ValueAnimator radiusAnim = ValueAnimator.ofFloat(startRadius, endRadius);
        radiusAnim.setDuration(DURATION_MSEC);
        radiusAnim.setInterpolator(new AccelerateInterpolator());
        radiusAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object obj = animation.getAnimatedValue();
                if (obj != null) {
                    // Storing each frame's value lets a later animation start from the current
                    // size instead of jumping.
                    mCurrentRadius = (float) obj;
                    // setRadius scales the value by screen density and floors it at MIN_RADIUS.
                    // The color listener issues no invalidate of its own, so redraws come from
                    // this call, since both animators run together for the same 100 ms.
                    mCircleView.setRadius(mCurrentRadius);
                    mCircleView.invalidate();
                }
            }
        });

        // color
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        // It uses the same duration and interpolator as the radius animation, so size and color
        // change in step.
        colorAnim.setDuration(DURATION_MSEC);
        colorAnim.setInterpolator(new AccelerateInterpolator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object obj = animation.getAnimatedValue();
                if (obj != null) {
                    mCurrentColor = (int) obj;
                    mCircleView.setColor(mCurrentColor);
                }
            }
        });

        List<Animator> animList = new ArrayList<>();
        animList.add(radiusAnim);
        animList.add(colorAnim);

        AnimatorSet set = new AnimatorSet();
        // playTogether runs both animators at once; the caller is the one that starts the returned
        // set.
        set.playTogether(animList);
        return set;
    }
}
