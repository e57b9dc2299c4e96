package jp.co.draratro.imagingedgemobile.transfer.startup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.startup.IntentParser.EnumActivityFrom

/**
 * This is the Activity class of the privacy policy screen.
 */
class PpStatementActivity : CommonActivity("UI-PP") {
    private var mActivityFrom: EnumActivityFrom? = null

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pp_statement_activity)

        // Parse data transferred from the previous activity.
        mActivityFrom = IntentParser.getActivityFrom(this)

        // For ACTIVITY_FROM_OTHER no composables are added, so only the layout is shown.
        if (mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_OTHER) {
            return
        }

        // Set function enabled to return to previous activity by Back button
        if (mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_SETTING ||
                mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_SIGN_IN) {
            mComposables.add(BackButtonComposable(this))
        }

        // If no source was parsed, PpStatementComposable is not added.
        if (mActivityFrom != null) {
            mComposables.add(PpStatementComposable(this, mActivityFrom!!))
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onBackInvoked() {
        // Opened from START, back is ignored and the screen stays.
        if (mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_START) {
            return
        }

        // Opened from SIGN_IN, StartUpActivity is started before the default back handling runs.
        if (mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_SIGN_IN) {
            // Move to StartUp Activity.
            val signInActivity = Intent(this, StartUpActivity::class.java)
            startActivity(signInActivity)
        }

        super.onBackInvoked()
    }

    /**
     * Process when any menu is selected.
     *
     * @param item
     * menu item
     * @return result of the default menu handler
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This applies to any menu item, not only home. StartUpActivity is started first, then the
        // default handler runs.
        if (mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_SIGN_IN) {
            // Move to StartUp Activity.
            val signInActivity = Intent(this, StartUpActivity::class.java)
            startActivity(signInActivity)
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Activate the Privacy Activity.
         *
         * @param activity
         * Start Activity
         * @param activityFrom
         * Process source of Activity
         */
        fun startActivity(activity: Activity, activityFrom: EnumActivityFrom) {
            val intent = Intent(activity, PpStatementActivity::class.java)
            // The source travels as an ordinal, so it stays meaningful only while EnumActivityFrom
            // keeps its declaration order.
            intent.putExtra("ACTIVITY_FROM", activityFrom.ordinal)
            activity.startActivity(intent)
        }

        /**
         * Activate the Privacy Activity.
         *
         * @param activity
         * Start Activity
         * @param activityFrom
         * Process source of Activity
         * @param ppUrl
         * PP URL
         * @param regionGroup
         * Region group for PP
         * @param serverDate
         * Server Date information
         * @param ppVersion
         * PP version
         */
        @JvmStatic
        fun startActivity(activity: Activity, activityFrom: EnumActivityFrom,
                          ppUrl: String?,
                          regionGroup: String?,
                          serverDate: String?,
                          ppVersion: Int) {
            // The extra keys match the shorter overload and add the PP data. The nullable strings
            // are put as given, including null.
            val intent = Intent(activity, PpStatementActivity::class.java).apply {
                putExtra("ACTIVITY_FROM", activityFrom.ordinal)
                putExtra("URL", ppUrl)
                putExtra("REGION_GROUP", regionGroup)
                putExtra("SERVER_DATE", serverDate)
                putExtra("PP_VERSION", ppVersion)
            }
            activity.startActivity(intent)
        }
    }
}
