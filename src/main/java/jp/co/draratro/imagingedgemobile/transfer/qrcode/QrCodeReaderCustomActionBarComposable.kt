/*
 * Builds a custom action bar view in one of three display modes and installs it on the activity's
 * support action bar, with the built-in title hidden and the home-as-up button shown. A screen
 * calls createCustomActionBar once during setup and then keeps the composable in its list.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode

import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable

/**
 * ActionBar composable class which can customize.
 *
 */
class QrCodeReaderCustomActionBarComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    enum class DisplayType {
        NO_TITLE, TITLE, READ_QR_CODE_CNT
    }

    /**
     * Inflates a fresh bar view on every call and returns the support action bar. When the
     * activity has no support action bar it returns null and every setting is skipped. titleStrId
     * is read only in TITLE mode and cnt only in READ_QR_CODE_CNT mode, and a null type leaves the
     * inflated view unchanged.
     */
    fun createCustomActionBar(titleStrId: Int, cnt: Int, type: DisplayType?): ActionBar? {
        val actionBarView = LayoutInflater.from(mActivity).inflate(R.layout.qr_code_reader_custom_actionbar, null)
        val titleGuide = actionBarView.findViewById<TextView>(R.id.action_bar_title)

        when (type) {
            DisplayType.TITLE -> {
                val cameraIcon = actionBarView.findViewById<View>(R.id.qr_action_bar_camera_img)
                cameraIcon.visibility = View.GONE
                titleGuide.setText(titleStrId)
            }
            DisplayType.READ_QR_CODE_CNT -> {
                // %02d pads to two digits: a cnt of 3 gives " × 03", 12 gives " × 12" and 123
                // shows all three digits.
                val qrCodeCountText = String.format(Locale.getDefault(), STRING_READ_DATA_COUNT, cnt)
                titleGuide.text = qrCodeCountText
            }
            DisplayType.NO_TITLE -> {
                val cameraIcon = actionBarView.findViewById<View>(R.id.qr_action_bar_camera_img)
                cameraIcon.visibility = View.GONE
                titleGuide.visibility = View.GONE
            }
            null -> {
            }
        }

        val actionBar = mActivity.supportActionBar

        // Hides the built-in title so that only the custom view shows text.
        actionBar?.setDisplayShowTitleEnabled(false)

        actionBar?.setCustomView(actionBarView, ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER))

        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.setHomeButtonEnabled(true)

        actionBar?.setDisplayHomeAsUpEnabled(true)

        return actionBar
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> super.onOptionsItemSelected(item)
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {

        private const val STRING_READ_DATA_COUNT = " × %02d"
    }
}
