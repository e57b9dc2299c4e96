/*
 * Gates reading the access point information behind a check that the device owner is present.
 * checkBiometricAuthentication picks a title and gives up at once on a phone without a secure
 * lock. It then chooses the biometric prompt or the keyguard confirm screen by OS level. Both
 * paths report the outcome to the same Boolean callback, and neither keeps state after reporting.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist.biometric

import android.app.Activity
import android.app.KeyguardManager
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumApInfoType

/**
 * Asks the user to prove it is the owner of the phone (biometrics or the screen lock) before the
 * phone's access point information is read.
 */
object BiometricAuthenticator {

    /**
     * Fixed key under which authenticateWithKeyguard registers its one-off result launcher in the
     * activity's registry.
     */
    private const val CONFIRM_DEVICE_CREDENTIAL_KEY = "BiometricAuthenticator.confirmDeviceCredential"

    /**
     * From Android 11 the platform's biometric prompt is shown, which also offers the screen lock;
     * before that the keyguard's confirm-credential screen is shown. The result goes to callback
     * on the main thread: true only when the authentication succeeded. Without a secure screen
     * lock nothing can be confirmed, which is a failure.
     */
    fun checkBiometricAuthentication(activity: AppCompatActivity, apInfoType: EnumApInfoType, callback: (Boolean) -> Unit) {
        // The title shown on whichever confirmation screen appears: tethering wording for
        // Tethering, and the generic import wording for any other type.
        val title = activity.getString(
            if (apInfoType == EnumApInfoType.Tethering) {
                R.string.str_wifi_settings_import_tethering_ap_info_button
            } else {
                R.string.str_wifi_settings_import_ap_info_button
            }
        )
        val keyguardManager = activity.getSystemService(KeyguardManager::class.java)
        // A missing KeyguardManager is treated like a phone with no PIN, pattern or password, so
        // callback(false) runs without showing anything.
        if (keyguardManager == null || !keyguardManager.isDeviceSecure) {
            DebugLogger.d("device is not secure.")
            callback(false)
            return
        }

        // From API 30 (R), the prompt path is used; setAllowedAuthenticators, which lets the
        // prompt accept the screen lock, needs that level.
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.R)) {
            authenticateWithBiometricPrompt(activity, title, callback)
        } else {
            authenticateWithKeyguard(activity, keyguardManager, title, callback)
        }
    }

    private fun authenticateWithBiometricPrompt(activity: Activity, title: String, callback: (Boolean) -> Unit) {
        // Because DEVICE_CREDENTIAL is allowed, the user can fall back to the PIN, pattern or
        // password, and the platform requires that no negative button is set.
        val prompt = BiometricPrompt.Builder(activity)
            .setTitle(title)
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
            .build()
        // The callbacks arrive on the activity's main executor.
        prompt.authenticate(CancellationSignal(), activity.mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                DebugLogger.d("authentication succeeded.")
                callback(true)
            }

            // A rejected attempt keeps the prompt open; only an error (cancel, lockout, ...) ends it.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                DebugLogger.d("authentication error: $errorCode $errString")
                callback(false)
            }
        })
    }

    @Suppress("DEPRECATION")
    private fun authenticateWithKeyguard(
        activity: AppCompatActivity,
        keyguardManager: KeyguardManager,
        title: String,
        callback: (Boolean) -> Unit
    ) {
        // The intent can be null when no secure lock is set; that counts as failure.
        val intent = keyguardManager.createConfirmDeviceCredentialIntent(title, null)
        if (intent == null) {
            callback(false)
            return
        }
        // The launcher is declared before it is assigned so that the result lambda can unregister
        // it. A launcher registered without a LifecycleOwner stays in the registry until
        // unregister is called.
        var launcher: ActivityResultLauncher<android.content.Intent>? = null
        launcher = activity.activityResultRegistry.register(
            CONFIRM_DEVICE_CREDENTIAL_KEY,
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            // Only RESULT_OK counts as success; leaving the screen with back gives RESULT_CANCELED
            // and false.
            callback(result.resultCode == Activity.RESULT_OK)
        }
        // Starts the confirm screen; the registry delivers its result to the lambda above.
        launcher.launch(intent)
    }
}
