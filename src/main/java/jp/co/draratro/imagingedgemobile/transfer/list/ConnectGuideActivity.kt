/*
 * Hosts the connection guide screen. onCreate sets the layout and adds a back button, the guide
 * list and an action bar with an empty title to the mComposables list from CommonActivity. Every
 * resume logs an IMPORT_GUIDE_VIEW screen view.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.os.Bundle
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView

/**
 * ConnectGuide activity class
 */
class ConnectGuideActivity : CommonActivity("SETTING_FTP_UPLOAD_ORIENT_META") {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first because ConnectGuideComposable finds its views by id in this
        // activity.
        setContentView(R.layout.connect_guide_activity)

        // Composable
        mComposables.add(BackButtonComposable(this))
        mComposables.add(ConnectGuideComposable(this))
        mComposables.add(CustomActionBarComposable(this, ""))
    }

    public override fun onResume() {
        super.onResume()
        ActionScreenView().sendLog(EnumActionScreenView.IMPORT_GUIDE_VIEW)
    }

}
