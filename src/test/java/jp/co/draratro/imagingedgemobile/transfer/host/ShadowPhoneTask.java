/*
 * Extends Activity.finishAffinity so it also records which activity called it, for the start to
 * finish the activities below it.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host part: the phone's task of activities. Robolectric's finishAffinity finishes only the activity that calls it;
 * this one also tells the start, which finishes the activities below it in the task, as a phone does. Named in
 * robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowPhoneTask extends ShadowActivity {
    /** The activity that last called finishAffinity, until the start has finished the ones below it. */
    public static Activity sAffinityFinished;

    @RealObject
    private Activity mActivity;

    @Implementation
    @Override
    protected void finishAffinity() {
        // Robolectric's own finishing runs first, so the caller is already finishing when it is
        // recorded.
        super.finishAffinity();
        // Static and shared by all activities: it holds only the latest caller, and a newer call
        // replaces one not yet handled.
        sAffinityFinished = mActivity;
    }
}
