/*
 * Builds StartUpActivity from a launcher intent or a VIEW intent carrying a redirect URI, after
 * clearing the storage-migration flag, then checks which activity it starts next. start polls the
 * main looper and the started-activity queue with short real sleeps, because the gates continue
 * off the main thread. The redirect test also checks that the unsupported-sign-in flag was stored.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start-up flow's gates (no storage migration pending): a user who has not agreed to the EULA
 * yet goes from the launcher to the welcome screen; a sign-in redirect with the
 * unsupported-country code goes to the photo list without sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    @Test
    public void firstStartGoesToTheWelcomeScreen() throws InterruptedException {
        Intent next = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unsupportedCountryRedirectOpensTheListWithoutSignIn() throws InterruptedException {
        Intent next = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("exampleapp://apps.example/redirect?auth_code=100999")));
        assertEquals(ImageListActivity.class.getName(), next.getComponent().getClassName());
        // The redirect handling leaves this flag set in the preferences.
        assertTrue(ServalPreferenceUtil.getUnsupportedSigningFlag());
    }

    private static Intent start(Intent intent) throws InterruptedException {
        // Set before the activity is built, so the gates see no pending migration.
        ServalPreferenceUtil.setNeedMigrationForContentStorage(false);
        Activity activity = Robolectric.buildActivity(StartUpActivity.class, intent).setup().get();

        // The gates run in a coroutine that leaves the main thread for the empty-folder cleanup.
        Intent next = null;
        // Up to 250 rounds with 20 ms sleeps, about five seconds. Each round idles the main looper
        // so work posted back to it runs, then looks for a started activity.
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(next);
        return next;
    }
}
