/*
 * Maps the ResolveInfoFlags-object overload of queryIntentContentProviders onto the int-flags
 * overload the parent shadow already answers, so both forms return the same providers.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Test host only. ServalApplication's start-up reaches DataShare, which lists content providers
 * with queryIntentContentProviders(Intent, ResolveInfoFlags) on API 33+. Robolectric 4.18.1 answers
 * only the int-flags form, so this hands the flags-object form on to it.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowDataSharePackageManager extends ShadowApplicationPackageManager {

    /**
     * This is registered only from TIRAMISU, where ResolveInfoFlags exists. The long flag value is
     * cast to int, which keeps only its low 32 bits.
     */
    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    protected List<ResolveInfo> queryIntentContentProviders(Intent intent, PackageManager.ResolveInfoFlags flags) {
        return queryIntentContentProviders(intent, (int) flags.getValue());
    }
}
