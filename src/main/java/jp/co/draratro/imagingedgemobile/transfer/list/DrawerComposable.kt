/*
 * Wires up the navigation drawer of the image list screen: it attaches the action-bar toggle,
 * binds a single click listener to each drawer row, and turns row taps into screen launches or
 * queued dialogs. Importing from the other apps runs as a loop. A tap checks a preference flag,
 * shows a time-range dialog and then runs an ImportTargetSearchTask. That task's callback dims the
 * row when a service starts, and ServiceEventReceiver events restore it when the import ends.
 * Dialogs are handed to DialogManager under mDisplayName and DELETE_KEY_DRAWER_COMPOSABLE, so each
 * new drawer dialog first removes the previous one. The host activity must forward its lifecycle
 * and option-menu callbacks here.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import java.util.Objects

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.about.AboutActivity
import jp.co.draratro.imagingedgemobile.transfer.auth.AccountActivity
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.IEMobileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.XperiaUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.LocalFileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist.DictionaryListActivity
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportDiffTime
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromOtherAppUtil
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportTargetSearchTask
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingListActivity
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListActivity
import jp.co.draratro.imagingedgemobile.transfer.qrcode.QrCodeReaderGuideActivity
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver
import jp.co.draratro.imagingedgemobile.transfer.setting.SettingUpActivity
import jp.co.draratro.imagingedgemobile.transfer.startup.IntentParser
import jp.co.draratro.imagingedgemobile.transfer.startup.PpStatementActivity
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateListActivity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WiFiSettingGuideActivity

/**
 * Property initializers and the trailing init block run in source order, so every listener object
 * below already exists when init registers mServiceEventListener and assigns mDrawerToggle and
 * mIemLinearLayout.
 */
class DrawerComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    /**
     * Looked up at construction, so the activity's content view must already be set; a null result
     * fails at once because the property type is non-null.
     */
    private val mDrawerLayout: DrawerLayout =
        mActivity.findViewById(R.id.image_list_activity_tab_drawer_layout)
    /**
     * Assigned in init, because it needs the finished drawer layout and the support action bar.
     */
    private val mDrawerToggle: ActionBarDrawerToggle
    /**
     * Rebuilt on every onResume; it only collects the rows that get mOnClickListener, so a row
     * left out, such as a hidden account row, receives no clicks.
     */
    private val mMenus: MutableList<LinearLayout> =
        ArrayList()
    /**
     * The import row for the other app, typed as View here but cast to LinearLayout in onResume,
     * so the layout must declare it as a LinearLayout.
     */
    private val mIemLinearLayout: View
    private val mOnClickListener: OnNoneDoubleClickListener =
        object : OnNoneDoubleClickListener() {
            // Every handled tap closes the drawer first, then dispatches on the tapped row's id.
            override fun onNoneDoubleClick(v: View) {
                mDrawerLayout.closeDrawers()
                when (v.id) {
                    R.id.image_list_activity_drawer_import_imagingedge_mobile -> {
                        // This preference flag, not the dimmed alpha, is what stops a second
                        // import from being started while one is running.
                        if (ServalPreferenceUtil.isImportingFromIem()) {
                            // IEMからのインポート中はダイアログを表示しない
                            return
                        }
                        showImportFromIemDialog()
                    }
                    R.id.image_list_activity_drawer_import_xperia -> {
                        if (ServalPreferenceUtil.isImportingFromXperia()) {
                            // Xperiaからのインポート中はダイアログを表示しない
                            return
                        }
                        showImportFromXperiaDialog()
                    }
                    R.id.image_list_activity_drawer_ftp_setting -> {
                        mActivity.startActivity(Intent(mActivity, FtpSettingListActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_iptc_preset -> {
                        mActivity.startActivity(Intent(mActivity, IptcListActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_caption_template -> {
                        mActivity.startActivity(Intent(mActivity, CaptionTemplateListActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_caption_dictionary -> {
                        mActivity.startActivity(Intent(mActivity, DictionaryListActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_ftp_import_history -> {
                        mActivity.startActivity(Intent(mActivity, FtpServerHistoryActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_setting -> {
                        mActivity.startActivity(Intent(mActivity, SettingUpActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_connection_guide -> {
                        mActivity.startActivity(Intent(mActivity, ConnectGuideActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_support_page -> {
                        SupportPageUtil.openSupportPage(mActivity)
                    }
                    R.id.image_list_activity_drawer_mac -> {
                        showMacDialog()
                    }
                    // When deletion is not currently allowed, an explanatory dialog is shown
                    // instead of the confirmation.
                    R.id.image_list_activity_drawer_delete -> {
                        if (LocalFileUtil.canDelete()) {
                            showDeleteConfirmDialog()
                        } else {
                            LocalFileUtil.showDeleteCanceledDialog(mActivity)
                        }
                    }
                    R.id.image_list_activity_drawer_qr -> {
                        mActivity.startActivity(Intent(mActivity, QrCodeReaderGuideActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_wifi_setting -> {
                        mActivity.startActivity(Intent(mActivity, WiFiSettingGuideActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_account -> {
                        mActivity.startActivity(Intent(mActivity, AccountActivity::class.java))
                    }
                    R.id.image_list_activity_drawer_about -> {
                        mActivity.startActivity(Intent(mActivity, AboutActivity::class.java))
                    }
                    R.id.image_list_activity_pp_screen_about -> {
                        // Starts through the activity's own static starter, tagged with the
                        // settings origin.
                        PpStatementActivity.startActivity(mActivity, IntentParser.EnumActivityFrom.ACTIVITY_FROM_SETTING)
                    }
                    else -> {
                        // Reached only if a row in mMenus has an id missing from this when block.
                        DebugLogger.w("unknown id")
                    }
                }
            }
        }
    /**
     * Registered at the end of init and removed in onDestroy; completion, cancel and storage
     * failure all restore the matching import row to full opacity.
     */
    private val mServiceEventListener: ServiceEventListener = object : ServiceEventListener() {
        override fun onCompletedImportFromOther(aImportFrom: EnumImportOther) {
            enableMenu(aImportFrom)
        }

        override fun onCancelImportFromOther(aImportFrom: EnumImportOther, aDataSize: Int) {
            enableMenu(aImportFrom)
        }

        override fun onFailedImportFromOtherByStorage(aImportFrom: EnumImportOther) {
            enableMenu(aImportFrom)
        }

        // Only IEM and XPERIA have drawer rows; any other source is ignored.
        private fun enableMenu(aImportFrom: EnumImportOther) {
            when (aImportFrom) {
                EnumImportOther.IEM -> {
                    setMenuEnableImportFromIem(true)
                }
                EnumImportOther.XPERIA -> {
                    setMenuEnableImportFromXperia(true)
                }
                else -> {
                    // No-Op
                }
            }
        }
    }
    /**
     * Receives the outcome of the search started by the import dialogs: either a service was
     * started, or there was nothing to import.
     */
    private val mImportTargetSearchTaskCallback: ImportTargetSearchTask.ResultCallback =
        object : ImportTargetSearchTask.ResultCallback {
            // Dims the row of the source being imported; mServiceEventListener undoes this when
            // the service reports an end.
            override fun onCompletedWithStartService(target: EnumImportOther) {
                if (target == EnumImportOther.IEM) {
                    setMenuEnableImportFromIem(false)
                } else if (target == EnumImportOther.XPERIA) {
                    setMenuEnableImportFromXperia(false)
                }
            }

            override fun onCompletedWithNoTargetData(target: EnumImportOther) {
                val dialogBuilder: DialogBuilder?
                dialogBuilder = ImportFromOtherAppUtil.createNotTargetDialog(mActivity)
                DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
            }
        }

    /**
     * Refreshed in each onResume so the row follows install state changes made while the screen
     * was in the background.
     */
    private fun updateIemImportButton() {
        val text =
            mActivity.findViewById<TextView>(R.id.image_list_activity_drawer_import_iem)
        if (!IEMobileUtil.isInstalledCooperationApps()) {
            // A fixed color literal rather than a resource; the enabled branch uses
            // R.color.menu_text.
            text.setTextColor(-0x777778)
            mIemLinearLayout.isEnabled = false
        } else {
            text.setTextColor(ContextCompat.getColor(mActivity, R.color.menu_text))
            mIemLinearLayout.isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the receiver instance would keep a reference to this object, and through it
        // the activity, after destruction.
        ServiceEventReceiver.getInstance().removeListener(mServiceEventListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home/drawer button first; other items fall through to the base
        // class.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Sync the indicator after the activity has restored state, so it matches whether the
        // drawer is open.
        mDrawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Lets the toggle update its indicator after a configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        updateIemImportButton()
        // Cleared first so repeated resumes do not append duplicates; setting the same listener
        // again is harmless.
        mMenus.clear()
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_ftp_setting))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_iptc_preset))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_caption_template))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_caption_dictionary))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_ftp_import_history))
        // Same view as the import_imagingedge_mobile row; its click goes to the IEM import branch.
        mMenus.add(mIemLinearLayout as LinearLayout)
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_import_xperia))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_setting))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_connection_guide))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_support_page))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_mac))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_delete))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_qr))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_wifi_setting))

        // When the region check returns true, the account row is hidden and left out of mMenus, so
        // it gets no listener.
        if (!SupportCountryUtil.isUnSupportUserSelectRegion()) {
            mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_account))
        } else {
            val menu = mActivity.findViewById<View>(R.id.image_list_activity_drawer_account)
            menu.visibility = View.GONE
        }
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_drawer_about))
        mMenus.add(mActivity.findViewById(R.id.image_list_activity_pp_screen_about))
        for (menu in mMenus) {
            menu.setOnClickListener(mOnClickListener)
        }
        // The dictionary title and auth notice are re-read on every resume, so changes made on
        // other screens show up on return.
        updateCurrentDictionary()
        updateAuthInfo()
    }

    private fun updateCurrentDictionary() {
        val title =
            mActivity.findViewById<TextView>(R.id.image_list_activity_drawer_current_caption_dictionary)
        // The DAO is released in finally even if reading the title throws.
        val dictionaryDAO = DictionaryDAO()
        try {
            title.visibility = View.VISIBLE
            title.text = dictionaryDAO.getSelectDictionaryTitle(mActivity)
        } finally {
            dictionaryDAO.onDestroy()
        }
    }

    /**
     * Public so the host can refresh the notice outside onResume; the line shows only while the
     * token update auth error flag is set.
     */
    fun updateAuthInfo() {
        val tv = mActivity.findViewById<TextView>(R.id.image_list_activity_drawer_account_sub_msg)
        if (AuthPreferenceUtil.isTokenUpdateAuthError()) {
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.GONE
        }
    }

    /**
     * 削除確認ダイアログの表示
     */
    private fun showDeleteConfirmDialog() {
        // Removing any earlier drawer dialog first keeps at most one confirmation from this class
        // queued at a time.
        dismissAlertDialog()
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
        dialogBuilder.setMessage(mActivity, R.string.str_app_settings_delete_dialog_title)
        // OK runs the deletion right away; cancel has no action and just closes.
        dialogBuilder.setPositiveButton(mActivity, android.R.string.ok) { dialog, which -> LocalFileUtil.delete() }
        dialogBuilder.setNegativeButton(mActivity, android.R.string.cancel, null)
        // The shared key lets dismissAlertDialog find and remove this dialog later.
        dialogBuilder.setDeleteKey(DELETE_KEY_DRAWER_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * Public so the host activity can clear pending drawer dialogs, for example before it shows
     * its own.
     */
    fun dismissAlertDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_DRAWER_COMPOSABLE)
    }

    private fun showMacDialog() {
        dismissAlertDialog()
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
        dialogBuilder.setMessage(mActivity.getString(R.string.str_app_settings_mac_description))
        dialogBuilder.setPositiveButton(mActivity, android.R.string.ok) { dialog, which ->
            val intent = Intent()
            // OK opens the system device-information settings screen through the standard Settings
            // action.
            intent.action = Settings.ACTION_DEVICE_INFO_SETTINGS
            mActivity.startActivity(intent)
        }
        dialogBuilder.setNegativeButton(mActivity, android.R.string.cancel, null)
        dialogBuilder.setDeleteKey(DELETE_KEY_DRAWER_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    private fun showImportFromIemDialog() {
        // A pending drawer dialog is cleared before the time-range dialog; the chosen range is
        // passed to the search task with the shared callback.
        dismissAlertDialog()
        ImportFromOtherAppUtil.showImportDiffDialog(
            mActivity,
            EnumImportOther.IEM
        ) { time: EnumImportDiffTime ->
            ImportTargetSearchTask(
                mActivity,
                EnumImportOther.IEM,
                time,
                mImportTargetSearchTaskCallback
            ).execute()
        }
    }

    private fun showImportFromXperiaDialog() {
        // Same flow as the IEM import, with XPERIA as the source.
        dismissAlertDialog()
        ImportFromOtherAppUtil.showImportDiffDialog(
            mActivity,
            EnumImportOther.XPERIA
        ) { time: EnumImportDiffTime ->
            ImportTargetSearchTask(
                mActivity,
                EnumImportOther.XPERIA,
                time,
                mImportTargetSearchTaskCallback
            ).execute()
        }
    }

    /**
     * Changes only alpha, not enabled state: 1.0 when enabled, 0.5 otherwise. Taps still arrive
     * and are gated by the preference check.
     */
    private fun setMenuEnableImportFromIem(isEnable: Boolean) {
        val view =
            mActivity.findViewById<View>(R.id.image_list_activity_drawer_import_imagingedge_mobile)
        if (isEnable) {
            view.alpha = 1.0f
        } else {
            view.alpha = 0.5f
        }
    }

    /**
     * Same alpha-only dimming as the IEM row, applied to the Xperia row.
     */
    private fun setMenuEnableImportFromXperia(isEnable: Boolean) {
        val view = mActivity.findViewById<View>(R.id.image_list_activity_drawer_import_xperia)
        if (isEnable) {
            view.alpha = 1.0f
        } else {
            view.alpha = 0.5f
        }
    }

    companion object {
        /**
         * Key shared by the delete and MAC dialogs, so either one replaces the other.
         */
        const val DELETE_KEY_DRAWER_COMPOSABLE: String = "DELETE_KEY_DRAWER_COMPOSABLE"
    }

    init {
        // The same string is used for both the open and close accessibility descriptions.
        mDrawerToggle = ActionBarDrawerToggle(
            mActivity,
            mDrawerLayout,
            R.string.str_btn_menu_accessibility,
            R.string.str_btn_menu_accessibility
        )
        mDrawerToggle.isDrawerIndicatorEnabled = true
        mDrawerLayout.addDrawerListener(mDrawerToggle)
        // requireNonNull throws if the activity has no support action bar, so the host theme must
        // provide one.
        Objects.requireNonNull(mActivity.supportActionBar)!!.setDisplayHomeAsUpEnabled(true)
        mActivity.supportActionBar?.setDisplayShowHomeEnabled(true)
        mIemLinearLayout =
            mActivity.findViewById(R.id.image_list_activity_drawer_import_imagingedge_mobile)

        // Xperiaインポート対応
        if (!XperiaUtil.existXperiaFolder()) {
            // Hidden once at construction when no Xperia folder exists; it is still added to
            // mMenus, but a hidden row cannot be tapped.
            val xperiaImport =
                mActivity.findViewById<View>(R.id.image_list_activity_drawer_import_xperia)
            xperiaImport.visibility = View.GONE
        }
        // Registered last, after the drawer and rows are set up, so import events can only arrive
        // once the views this listener changes are ready.
        ServiceEventReceiver.getInstance().addListener(mServiceEventListener)
    }
}
