/*
 * Base screen for caption and IPTC editing that reads a photo id, a protected-filter flag, IPTC
 * data and a caption template from the launching intent, then picks one of four activity types
 * from which of them are present. The photo id, flag and type go into the saved-state bundle. The
 * IPTC data and template do not, so after recreation they come only from the intent, which
 * onCreate reads again.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption

import android.os.Bundle
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.transfer.caption.common.EnumActivityType
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO

abstract class AbstractCaptionEditViewerActivity(viewName: String) : CommonActivity(viewName) {

    var protectedFilter: Boolean = false
        private set

    var iptcData: IptcData? = null
        private set

    /**
     * Unlike the other properties this one can be set from outside, and whatever value it holds is
     * what gets saved.
     */
    var currentPhotoFileId: Long = 0
        set

    var dto: CaptionTemplateDTO? = null
        private set

    var activityType: EnumActivityType? = null
        private set

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.let {
            // A default of -1 means no photo; any id above -1, including 0, counts as a photo.
            currentPhotoFileId = it.getLongExtra("ARGS_PHOTOFILE_ID", -1)
            protectedFilter = it.getBooleanExtra("ARGS_PROTECTED_FILTER", false)
            iptcData = it.getSerializableExtra("ARGS_SERIALIZABLE_IPTC_DATA") as IptcData?
            dto = it.getParcelableExtra("ARGS_CAPTION_TEMPLATE_DTO_ID")
        }
        initActivityType()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        DebugLogger.d()
        outState.putLong(CURRENT_PHOTO_FILE_ID, currentPhotoFileId)
        outState.putBoolean(CURRENT_PROTECTED_FILTER, protectedFilter)
        // Only the ordinal is stored, and only when a type has been chosen.
        activityType?.also { outState.putInt(CURRENT_ACTIVITY_TYPE, it.ordinal) }
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        DebugLogger.d()
        // This runs after onCreate, so these saved values replace the ones read from the intent.
        currentPhotoFileId = savedInstanceState.getLong(CURRENT_PHOTO_FILE_ID, -1)
        protectedFilter = savedInstanceState.getBoolean(CURRENT_PROTECTED_FILTER, false)
        activityType = EnumActivityType.getEnum(savedInstanceState.getInt(CURRENT_ACTIVITY_TYPE, -1))
    }

    private fun initActivityType() {
        // For example, id 5 with IPTC data gives IPTC_EDIT, and id -1 with no template gives
        // IPTC_PRESET.
        activityType = if (currentPhotoFileId > -1) {
            if (iptcData == null) EnumActivityType.CAPTION_EDIT else EnumActivityType.IPTC_EDIT
        } else {
            if (dto != null) EnumActivityType.TEMPLATE_EDIT else EnumActivityType.IPTC_PRESET
        }
    }

    companion object {
        private const val CURRENT_ACTIVITY_TYPE = "CURRENT_ACTIVITY_TYPE"
        private const val CURRENT_PHOTO_FILE_ID = "CURRENT_PHOTO_FILE_ID"
        private const val CURRENT_PROTECTED_FILTER = "CURRENT_PROTECTED_FILTER"
    }
}
