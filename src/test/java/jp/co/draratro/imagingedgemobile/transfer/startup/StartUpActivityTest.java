package jp.co.draratro.imagingedgemobile.transfer.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import jp.co.draratro.imagingedgemobile.transfer.ShadowDataSharePackageManager;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start-up flow's gates: with no storage migration pending, a user who has not agreed to the
 * EULA yet is sent from the launcher screen to the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDataSharePackageManager.class)
public class StartUpActivityTest {

    @Test
    public void firstStartGoesToTheWelcomeScreen() throws InterruptedException {
        ServalPreferenceUtil.setNeedMigrationForContentStorage(false);
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        // The gates run in a coroutine that leaves the main thread for the empty-folder cleanup.
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(next);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
