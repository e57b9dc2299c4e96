/*
 * Checks which packages SignatureDataSharePartnerChecker accepts as partners. install registers
 * packages in Robolectric's package manager, each with one signing certificate or none. The app's
 * own package is signed with OWN. The checker is given the SHA-256 hex of LISTED's bytes.
 * isTrustedApp must accept the package sharing the app's own key and the listed one, and reject a
 * foreign key, a package with no signing info and one that is not installed.
 */
package jp.co.draratro.ips.datashare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.security.MessageDigest;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Which partner apps may share the UUID: those signed with this app's key or with a listed one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignatureDataSharePartnerCheckerTest {
    /**
     * The three signatures are arbitrary distinct bytes. Only equality and the SHA-256 of LISTED
     * matter.
     */
    private static final Signature OWN = new Signature(new byte[]{1, 2, 3});
    private static final Signature LISTED = new Signature(new byte[]{4, 5, 6});
    private static final Signature OTHER = new Signature(new byte[]{7, 8, 9});

    private static void install(ShadowPackageManager pm, String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // With a null signature, signingInfo stays unset, which gives the unsigned case.
        if (signature != null) {
            info.signingInfo = new SigningInfo();
            Shadows.shadowOf(info.signingInfo).setSignatures(new Signature[]{signature});
        }
        pm.installPackage(info);
    }

    @Test
    public void trustsSameKeyOrListedFingerprintOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        // The app's own package must be installed with OWN, since the same-key rule compares
        // against this entry.
        install(pm, context.getPackageName(), OWN);
        install(pm, "com.example.sibling", OWN);
        install(pm, "com.example.listed", LISTED);
        install(pm, "com.example.other", OTHER);
        install(pm, "com.example.unsigned", null);
        StringBuilder hex = new StringBuilder();
        // Each byte of the digest becomes two lower-case hex digits, giving 64 characters in all.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(LISTED.toByteArray())) {
            hex.append(String.format("%02x", b));
        }
        // Listed in lower case: the checker compares without regard to case.
        SignatureDataSharePartnerChecker checker = new SignatureDataSharePartnerChecker(Collections.singleton(hex.toString()));

        assertTrue(checker.isTrustedApp(context, "com.example.sibling"));
        assertTrue(checker.isTrustedApp(context, "com.example.listed"));
        assertFalse(checker.isTrustedApp(context, "com.example.other"));
        assertFalse(checker.isTrustedApp(context, "com.example.unsigned"));
        // com.example.missing was never installed, so the lookup fails and the checker must return
        // false instead of throwing.
        assertFalse(checker.isTrustedApp(context, "com.example.missing"));
    }
}
