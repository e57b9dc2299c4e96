/*
 * Shows, on a settings screen, up to three IPTC shortcut tag names for an image-list section and
 * three for an FTP-history section, and opens the shortcut editor for either section. Construction
 * binds the views and fills them. Tapping a section records the chosen mode on the application
 * object and starts the editor activity. onResume sets that mode back to DEFAULT and refills the
 * labels, so edits made in the editor appear on return. Both sections read the same Realm object
 * type, told apart only by the suffix appended to the current user id.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.realm.Realm
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomRealmObject
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcShortcutSettingActivity
import org.apache.commons.lang3.StringUtils

class SettingIptcTagComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    private lateinit var mSettingIptcImageListLayout: LinearLayout

    private lateinit var mSettingIptcFtpHistoryLayout: LinearLayout

    private lateinit var mIptcImageListText1: TextView
    private lateinit var mIptcImageListText2: TextView
    private lateinit var mIptcImageListText3: TextView

    private lateinit var mIptcFtpHistoryText1: TextView
    private lateinit var mIptcFtpHistoryText2: TextView
    private lateinit var mIptcFtpHistoryText3: TextView

    /**
     * Loaded once when the composable is built, and later refreshes reuse it without reloading. It
     * must stay declared above the init block, because property initializers and init blocks run
     * in source order and updateIptcTag reads it during construction.
     */
    private val mCustomInfo = IptcFieldCustomInfo(IptcFieldCustomDAO.loadIptcCustomInfo())

    init {
        initializeSetting()
    }

    private fun initializeSetting() {
        mSettingIptcImageListLayout = mActivity.findViewById(R.id.image_list_linear_layout)
        mSettingIptcFtpHistoryLayout = mActivity.findViewById(R.id.ftp_history_linear_layout)
        mIptcImageListText1 = mActivity.findViewById(R.id.iptc_image_list_text1)
        mIptcImageListText2 = mActivity.findViewById(R.id.iptc_image_list_text2)
        mIptcImageListText3 = mActivity.findViewById(R.id.iptc_image_list_text3)
        mIptcFtpHistoryText1 = mActivity.findViewById(R.id.iptc_ftp_history_text1)
        mIptcFtpHistoryText2 = mActivity.findViewById(R.id.iptc_ftp_history_text2)
        mIptcFtpHistoryText3 = mActivity.findViewById(R.id.iptc_ftp_history_text3)

        // The mode is stored on the application object before the activity starts, so the editor
        // can read which section it was opened for.
        mSettingIptcImageListLayout.setOnClickListener {
            val intent = Intent(ServalApplication.getInstance(), IptcShortcutSettingActivity::class.java)
            ServalApplication.getInstance().iptcShortcutMode = IptcShortCutModeEnum.IMAGE_LIST
            mActivity.startActivity(intent)
        }
        mSettingIptcFtpHistoryLayout.setOnClickListener {
            val intent = Intent(ServalApplication.getInstance(), IptcShortcutSettingActivity::class.java)
            ServalApplication.getInstance().iptcShortcutMode = IptcShortCutModeEnum.FTP_HISTORY
            mActivity.startActivity(intent)
        }
        updateIptcTag()
    }

    override fun onResume() {
        super.onResume()
        // Resetting here undoes the mode set by the click listeners once the editor returns.
        ServalApplication.getInstance().iptcShortcutMode = IptcShortCutModeEnum.DEFAULT
        updateIptcTag()
    }

    private fun updateIptcTag() {
        var imageListTexts = listOf<String>()
        var ftpHistoryTexts = listOf<String>()
        // use closes the Realm instance at the end of the block. Tag names are mapped to plain
        // strings inside it, so nothing from the managed object is touched after the close.
        Realm.getDefaultInstance().use { realm ->
            val imageListObject =
                realm.where(IptcFieldCustomRealmObject::class.java)
                    .equalTo("userId", AuthUtil.getUserId() + "_IMAGE_LIST")
                    .findFirst()

            // With no stored record the list stays empty, which hides all three labels.
            if (imageListObject != null) {
                // defaultString turns a null value into an empty string, so split yields no
                // tokens. split also drops empty tokens, so "A,,B" gives two entries. Each entry
                // shows its custom name if one is set, else the tag's original name.
                imageListTexts = StringUtils
                    .split(StringUtils.defaultString(imageListObject.iptcShortCutValue), ',').map {
                        val tag = IptcTag.getEnum(it)
                        mCustomInfo.getCustomName(tag) ?: IptcCommonFunction.getOriginalTagName(tag)
                    }
            }

            val imageFtpHistoryobject =
                realm.where(IptcFieldCustomRealmObject::class.java)
                    .equalTo("userId", AuthUtil.getUserId() + "_FTP_HISTORY")
                    .findFirst()

            if (imageFtpHistoryobject != null) {
                ftpHistoryTexts = StringUtils
                    .split(StringUtils.defaultString(imageFtpHistoryobject.iptcShortCutValue), ',').map {
                        val tag = IptcTag.getEnum(it)
                        mCustomInfo.getCustomName(tag) ?: IptcCommonFunction.getOriginalTagName(tag)
                    }
            }
        }

        // Only the first three names are shown and any extras are ignored. A missing position gets
        // an empty string and is hidden with GONE, so two tags leave the third label hidden and
        // taking no space.
        mIptcImageListText1.text = imageListTexts.getOrElse(0) { "" }
        mIptcImageListText1.visibility =
            if (mIptcImageListText1.text.isNotEmpty()) { View.VISIBLE } else { View.GONE }

        mIptcImageListText2.text = imageListTexts.getOrElse(1) { "" }
        mIptcImageListText2.visibility =
            if (mIptcImageListText2.text.isNotEmpty()) { View.VISIBLE } else { View.GONE }

        mIptcImageListText3.text = imageListTexts.getOrElse(2) { "" }
        mIptcImageListText3.visibility =
            if (mIptcImageListText3.text.isNotEmpty()) { View.VISIBLE } else { View.GONE }

        mIptcFtpHistoryText1.text = ftpHistoryTexts.getOrElse(0) { "" }
        mIptcFtpHistoryText1.visibility =
            if (mIptcFtpHistoryText1.text.isNotEmpty()) { View.VISIBLE } else { View.GONE }

        mIptcFtpHistoryText2.text = ftpHistoryTexts.getOrElse(1) { "" }
        mIptcFtpHistoryText2.visibility =
            if (mIptcFtpHistoryText2.text.isNotEmpty()) { View.VISIBLE } else { View.GONE }

        mIptcFtpHistoryText3.text = ftpHistoryTexts.getOrElse(2) { "" }
        mIptcFtpHistoryText3.visibility =
            if (mIptcFtpHistoryText3.text.isNotEmpty()) { View.VISIBLE } else { View.GONE }
    }
}
