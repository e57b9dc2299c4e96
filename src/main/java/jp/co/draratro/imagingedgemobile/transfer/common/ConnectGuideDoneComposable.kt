/*
 * Sets up the final screen of the connection guide. It shows an FTP note only when the launching
 * intent has isFTP set to true, fills in the body text, and makes the done button return to the
 * image list. Views are bound once from the constructor, so the activity's layout must already be
 * inflated, or the casts fail.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.transfer.R

internal class ConnectGuideDoneComposable constructor(activity: AppCompatActivity) : AbstractComposable(activity) {
    init {
        bindViews()
    }

    private fun bindViews() {
        // A missing extra reads as false, which hides the FTP note.
        val isFTP = mActivity.getIntent().getBooleanExtra("isFTP", false)
        if (isFTP) {
            (mActivity.findViewById<View>(R.id.ftp_addition) as TextView).visibility = View.VISIBLE
        } else {
            (mActivity.findViewById<View>(R.id.ftp_addition) as TextView).visibility = View.GONE
        }
        (mActivity.findViewById<View>(R.id.body_text) as TextView).text = mActivity.getString(R.string.str_oobe_lets_try_body)
        (mActivity.findViewById<View>(R.id.setting_done_btn) as Button).setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                // Done leaves the guide by popping back to the image list activity rather than
                // just finishing this screen.
                ServalApplication.getInstance().activityManager.popToImageListActivity(mActivity)
            }
        })
    }

}
