/*
 * Shows the C2PA certificate screen. onCreate inflates the layout and adds a custom action bar and
 * a C2paCertInfoComposable to the base class's mComposables list, and the back key is handed to
 * that composable.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.databinding.C2paCertInfoActivityBinding

class C2paCertInfoActivity : CommonActivity("C2PA_CERT_INFO") {
    companion object {
        @JvmStatic
        fun createIntent(): Intent {
            // The intent is built with the application context, so a caller needs no context of
            // its own to create it.
            return Intent(ServalApplication.getInstance().applicationContext, C2paCertInfoActivity::class.java)
        }
    }

    private lateinit var mComposable: C2paCertInfoComposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = C2paCertInfoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mComposables.add(CustomActionBarComposable(this, R.string.str_app_settings_c2pa_certificate))
        mComposable = C2paCertInfoComposable(this)
        mComposables.add(mComposable)
    }

    /**
     * For the back key, quit() is called on the composable and super.onKeyDown is skipped, so the
     * base class's handling of that key does not run. mComposable must already have been set by
     * onCreate.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mComposable.quit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
