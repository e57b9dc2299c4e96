package jp.co.draratro.imagingedgemobile.transfer.common.sendnews;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.co.draratro.imagingedgemobile.transfer.common.EnumAnotherApplication;

public class PartnerChecker {

    private static final String TAG = PartnerChecker.class.getSimpleName();

    /**
     * Uppercase hex SHA-256 of a signing certificate, 64 characters. They are compared as exact
     * strings against byte2hex output, so case matters.
     */
    public static final String CERTIFICATION_HASH_FOR_RELEASE = "18432C0905FBCB556DFB3E3760FF45CCC7649495047A5F8CC9F08BCAD7945121";
    public static final String CERTIFICATION_HASH_FOR_DEBUG = "C0FF32A90CF4818779A86EB94F0E8264640644D2B05C505209B682E6D862C048";
    public static final String CERTIFICATION_HASH_FOR_TRANSFER_INTERNAL_SHARE = "053E1E182486ACFCE4B4945F004CBC363E18D3510EDF2C82AE24773A92FC30DC";
    public static final String CERTIFICATION_HASH_FOR_IEM_INTERNAL_SHARE = "B66782190DA56F48A59D48E1304ECC28C6B1967749D7E754E2F03611AD3BB51F";
    public static final String CERTIFICATION_HASH_FOR_IEM_PLUS_INTERNAL_SHARE = "39E794C8486CD6E6819DDF009BF0033E92A876429AACD5BD8E8415602ABEC48D";
    public static final String CERTIFICATION_HASH_FOR_MCM_INTERNAL_SHARE = "2498A6784DD851DA62AC72B038F5E2580EF73A57BB5F0558253F6F67447507C6";
    public static final String CERTIFICATION_HASH_FOR_VISUAL_STORY_INTERNAL_SHARE = "AE722A489C5C9F04F882417A5CF0B4DDDD239B27394DC7B16745294C1CEBC2C2";

    /**
     * Called to confirm whether the caller is a partner application.
     *
     * @param ctx         Context
     * @param partnerPackageName the package name of the caller.
     * @return the caller is a partner (true) or not (false)
     */
    public boolean isPartner(Context ctx, String partnerPackageName) {

        // Both checks must pass before any signature is read: the package must be listed in
        // EnumAnotherApplication, and test must succeed.
        if (TextUtils.isEmpty(partnerPackageName)) {
            Log.e(TAG, "correctHash is empty");
            return false;
        } else if (!containsInWhiteList(partnerPackageName)) {
            Log.e(TAG, "containsInWhiteList is false");
            return false;
        }
        return test(ctx, partnerPackageName);
    }

    /**
     *
     * @param activity the {@code ContentProvider} being called.
     * @return The package name of the caller.
     * null if the caller was not found.
     */
    public String getCallerPackage(ContentProvider activity) {
        if (activity == null) {
            Log.e(TAG, "activity == null");
            return null;
        }

        // Null when the provider is not currently handling a call from another process.
        return activity.getCallingPackage();
    }

    /**
     * Confirm the package name by using white list.
     *
     * @param pkgName the package name of partner application.
     * @return the caller is allowed access (true) or not (false)
     */
    private boolean containsInWhiteList(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            Log.e(TAG, "pkgName is empty");
            return false;
        }

        for (EnumAnotherApplication application : EnumAnotherApplication.values()) {
            if (application.getPackageName().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param ctx     Context
     * @param pkgName the package name of partner application.
     * @return the caller is a partner (true) or not (false)
     *
     *        Note: the hash key is compared from two hash values.
     */
    private static boolean test(Context ctx, String pkgName) {
        // Passes only when the named package's certificate hash equals the release constant or the
        // debug constant. Both lookups use the same list, so any listed package is judged against
        // the same two hashes.
        if (ctx == null) {
            Log.e(TAG, "ctx == null");
            return false;
        } else if (TextUtils.isEmpty(pkgName)) {
            Log.e(TAG, "pkgName is empty");
            return false;
        }

        final String hashForRelease = findHashForRelease(pkgName);
        final String hashForDebug = findHashForDebug(pkgName);

        boolean isCompatibleHashForRelease;
        if (TextUtils.isEmpty(hashForRelease)) {
            Log.d(TAG, "hashForRelease is empty");
            isCompatibleHashForRelease = false;
        } else {
            Log.d(TAG, "hashForRelease is not empty");
            // hash returns null on any failure, and null never equals a non-empty constant, so a
            // failed lookup means "not a partner".
            isCompatibleHashForRelease = hashForRelease.equals(hash(ctx, pkgName));
        }
        Log.d(TAG, "isCompatibleHashForRelease =" + isCompatibleHashForRelease);

        boolean isCompatibleHashForDebug;
        if (TextUtils.isEmpty(hashForDebug)) {
            Log.d(TAG, "hashForDebug is empty");
            isCompatibleHashForDebug = false;
        } else {
            Log.d(TAG, "hashForDebug is not empty");
            isCompatibleHashForDebug = hashForDebug.equals(hash(ctx, pkgName));
        }

        return isCompatibleHashForRelease || isCompatibleHashForDebug;
    }

    private static String hash(Context ctx, String pkgName) {
        String hash;
        try {
            // Signatures are read from the installed package itself. An absent package gives
            // NameNotFoundException, which becomes null here.
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

            // Only a single signing certificate is accepted.
            if (pInfo.signatures.length != 1) {
                return null;
            }

            hash = byte2hex(computeSha256(pInfo.signatures[0].toByteArray()));
            Log.d(TAG, "hash = " + hash);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "PackageManager#NameNotFoundException is occurred");
            hash = null;
        }
        return hash;
    }

    /**
     * Returns null only if the platform lacks SHA-256. byte2hex then passes that null through.
     */
    private static byte[] computeSha256(byte[] data) {
        byte[] ret;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data);
            ret = md.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException is occurred");
            ret = null;
        }
        return ret;
    }

    private static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder b = new StringBuilder();
        for (byte bAnByte : bytes) {
            // Each byte becomes exactly two uppercase digits, with negative bytes printed
            // unsigned. For example, 0x0A gives "0A" and -1 gives "FF". So 32 digest bytes give 64
            // characters.
            b.append(String.format("%02X", bAnByte));
        }
        return b.toString();
    }

    /**
     * Find the hash value for release from a list of partner application package names.
     *
     * @param pkgName the package name to look up.
     * @return If the package name is included in a list of partner application package names, return the hash value for release.
     *        Otherwise, return null.
     */
    private static String findHashForRelease(String pkgName) {
        for (EnumAnotherApplication application : EnumAnotherApplication.values()) {
            if (application.getPackageName().equals(pkgName)) {
                return PartnerChecker.CERTIFICATION_HASH_FOR_RELEASE;
            }
        }
        return null;
    }

    /**
     * Find the hash value for debug from a list of partner application package names.
     *
     * @param pkgName the package name to look up.
     * @return If the package name is included in a list of partner application package names, return the hash value for debug.
     *  Otherwise, return null.
     */
    private static String findHashForDebug(String pkgName) {
        for (EnumAnotherApplication application : EnumAnotherApplication.values()) {
            if (application.getPackageName().equals(pkgName)) {
                return PartnerChecker.CERTIFICATION_HASH_FOR_DEBUG;
            }
        }
        return null;
    }
}
