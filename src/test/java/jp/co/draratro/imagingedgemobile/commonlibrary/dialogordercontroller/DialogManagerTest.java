/*
 * Checks the order in which DialogManager shows real dialogs on a Robolectric activity. Builders
 * are queued with putDialog under a screen name, or under null for "anywhere", and onResume
 * attaches the activity and screen. Each dismissCurrent closes what is showing and lets the
 * manager put up the next one. The three tests cover queueing before resume, a higher-priority put
 * while a dialog already shows, and delete by key before resume.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Dialogs queued for a screen and for anywhere come up one at a time, highest priority first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogManagerTest {
    private static final String SCREEN = "ImageList";

    /**
     * The same instance serves every test in the class. tearDown calls onPause on it before the
     * activity is paused, stopped and destroyed.
     */
    private final DialogManager mManager = DialogManager.getInstance();
    private ActivityController<Activity> mController;
    private Activity mActivity;

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(Activity.class);
        mActivity = mController.get();
        // The theme is looked up by name and set before setup, so the activity is created with an
        // AppCompat theme for the dialogs it will host.
        mActivity.setTheme(mActivity.getResources().getIdentifier("Theme.AppCompat.Light", "style", mActivity.getPackageName()));
        mController.setup();
    }

    @After
    public void tearDown() {
        mManager.onPause();
        mController.pause().stop().destroy();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The builder is read before dismissing, because after dismiss and idle the manager's current
     * builder is already the next one. The returned value is the builder that was showing.
     */
    private DialogBuilder dismissCurrent() {
        DialogBuilder current = mManager.getCurrentDialogBuilder();
        mManager.getCurrentDialog().dismiss();
        idle();
        return current;
    }

    @Test
    public void showsHighestPriorityFirstAndAnywhereWinsTies() {
        DialogBuilder screenLow = new DialogBuilder(EnumPriority.LEVEL_1).setMessage("screen low");
        DialogBuilder screenMid = new DialogBuilder(EnumPriority.LEVEL_3).setMessage("screen mid");
        DialogBuilder anywhereMid = new DialogBuilder(EnumPriority.LEVEL_3).setMessage("anywhere mid");
        DialogBuilder anywhereTop = new DialogBuilder(EnumPriority.LEVEL_5).setMessage("anywhere top");
        mManager.putDialog(SCREEN, screenLow);
        mManager.putDialog(SCREEN, screenMid);
        mManager.putDialog(null, anywhereMid);
        mManager.putDialog(null, anywhereTop);
        // Idling here runs anything the puts posted. No activity is attached yet, so all four
        // dialogs wait until onResume.
        idle();

        mManager.onResume(mActivity, SCREEN);

        assertTrue(mManager.getCurrentDialog().isShowing());
        // Expected order: LEVEL_5 first, then the two LEVEL_3 builders with the anywhere one ahead
        // of the screen one, then LEVEL_1. After four dismissals nothing is left.
        assertSame(anywhereTop, dismissCurrent());
        assertSame(anywhereMid, dismissCurrent());
        assertSame(screenMid, dismissCurrent());
        assertSame(screenLow, dismissCurrent());
        assertNull(mManager.getCurrentDialogBuilder());
    }

    @Test
    public void higherPriorityPutReplacesShowingDialogWhichComesBackAfter() {
        DialogBuilder normal = new DialogBuilder(EnumPriority.LEVEL_2).setMessage("normal");
        DialogBuilder urgent = new DialogBuilder(EnumPriority.LEVEL_4).setMessage("urgent");
        // The manager is resumed before the put, so normal shows as soon as it is put and the
        // looper idles.
        mManager.onResume(mActivity, SCREEN);
        mManager.putDialog(SCREEN, normal);
        idle();
        assertSame(normal, mManager.getCurrentDialogBuilder());

        mManager.putDialog(null, urgent);
        idle();

        // urgent takes the screen first. Dismissing it brings normal back, which shows that normal
        // was kept rather than dropped.
        assertSame(urgent, dismissCurrent());
        assertSame(normal, dismissCurrent());
        assertNull(mManager.getCurrentDialogBuilder());
    }

    @Test
    public void deleteByKeyDropsOnlyMatchingDialogs() {
        DialogBuilder kept = new DialogBuilder(EnumPriority.LEVEL_2).setMessage("kept").setDeleteKey("other");
        DialogBuilder dropped = new DialogBuilder(EnumPriority.LEVEL_3).setMessage("dropped").setDeleteKey("ble");
        mManager.putDialog(SCREEN, kept);
        mManager.putDialog(SCREEN, dropped);
        // The delete runs before resume. Only the builder whose delete key is "ble" goes; the
        // LEVEL_2 builder keyed "other" stays and is the only one shown.
        mManager.delete(SCREEN, "ble");
        idle();

        mManager.onResume(mActivity, SCREEN);

        assertSame(kept, dismissCurrent());
        assertNull(mManager.getCurrentDialogBuilder());
    }
}
