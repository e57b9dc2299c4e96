/*
 * Shows the digital signature settings screen. onCreate inflates the layout binding, then adds an
 * action bar with the signature title and an EditC2paCertComposable to mComposables. Both are
 * added in onCreate, before any key event can reach onKeyDown, which calls the composable. The
 * back key goes to the composable's quit, which saves the certificate record and then finishes the
 * activity.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.databinding.EditC2paCertActivityBinding

class EditC2paCertActivity : CommonActivity("EDIT_C2PA_CERT") {
    private lateinit var mComposable: EditC2paCertComposable

    companion object {
        @JvmStatic
        fun createIntent(): Intent {
            // The application context is used, so a caller does not need an Activity to build this
            // Intent.
            return Intent(ServalApplication.getInstance().applicationContext, EditC2paCertActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = EditC2paCertActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mComposables.add(
            CustomActionBarComposable(
                this,
                R.string.str_app_settings_digital_signature,
            ),
        )

        // The composable is kept in a field because onKeyDown calls it directly, as well as
        // through mComposables.
        mComposable = EditC2paCertComposable(this, binding)
        mComposables.add(mComposable)
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default back handling, because quit
            // already finishes the activity after saving.
            mComposable.quit()
            return false
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }
}
