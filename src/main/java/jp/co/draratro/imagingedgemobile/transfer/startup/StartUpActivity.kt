/*
 * Entry activity that handles the auto-launch action by saving the passed connection type in
 * preferences before attaching StartUpActivityComposable.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

class StartUpActivity : CommonActivity("") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        when(intent.action) {
            ACTION_AUTO_LAUNCH_ACTIVITY -> {
                // If the extra is missing, -1 is stored. Any other action, or none, leaves the
                // stored connection type unchanged.
                ServalPreferenceUtil.setStartUpConnectionType(intent.getIntExtra(EXTRA_CONNECTION, -1))
            }
        }

        mComposables.add(StartUpActivityComposable(this))
    }

    companion object {
        private const val ACTION_AUTO_LAUNCH_ACTIVITY = "jp.co.draratro.mc.camerabridge.action.AUTO_LAUNCH_ACTIVITY"
        private const val EXTRA_CONNECTION = "jp.co.draratro.mc.camerabridge.extra.CONNECTION"
    }
}
