package jp.co.draratro.imagingedgemobile.transfer.caption

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.CopyrightOwnerModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageCreatorModel
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor

/**
 * IPTCから説明文、作成者、著作権情報を設定する
 */
object CaptionFieldEditor {

    /**
     * Tagに対応した編集パネルの値を取得する。
     *
     * @param currentTag Tag
     * @return 編集パネルの値
     */
    fun getValue(iptcData: IptcData, currentTag: IptcTag): String? = IptcFieldEditor.getValue(iptcData, currentTag)

    /**
     * 著作権情報CopyrightOwnerの値を取得する
     *
     * @param iptcData IptcData
     * @return 著作権情報CopyrightOwner
     */
    fun getCopyrightOwnersValue(iptcData: IptcData): String? = iptcData.iptcPreset.licensing.copyrightOwners!!.getOrNull(0)?.name

    /**
     * 作成者Creatorの値を取得する
     *
     * @param iptcData IptcData
     * @return 作成者Creator
     */
    fun getImageCreatorsValue(iptcData: IptcData): String? = iptcData.iptcPreset.licensing.imageCreators!!.getOrNull(0)?.name

    /**
     * Tagに対応した編集パネルに値を設定する。
     *
     * @param currentTag Tag
     * @param value 編集パネルの値
     */
    fun setValue(iptcData: IptcData, currentTag: IptcTag, value: String) {
        // Which field a tag maps to is decided in IptcFieldEditor.
        IptcFieldEditor.setValue(iptcData, currentTag, value)
    }

    /**
     * 著作権情報CopyrightOwnerを設定する
     *
     * @param iptcData　IptcData
     * @param value　設定値
     */
    fun setCopyrightOwnersValue(iptcData: IptcData, value: String?) {
        val copyrightOwners = iptcData.iptcPreset.licensing.copyrightOwners
        // Example: an empty list gets one owner named value; with two owners, only the first is
        // renamed and the second is kept.
        if (copyrightOwners.isEmpty()) {
            copyrightOwners.add(CopyrightOwnerModel().apply { name = value })
        } else {
            copyrightOwners[0].name = value
        }
        // The same list object, already changed in place, is assigned back to the property.
        iptcData.iptcPreset.licensing.copyrightOwners = copyrightOwners
    }

    /**
     * 作成者Creatorを設定する
     *
     * @param iptcData　IptcData
     * @param value　設定値
     */
    fun setImageCreatorsValue(iptcData: IptcData, value: String?) {
        val imageCreators = iptcData.iptcPreset.licensing.imageCreators
        if (imageCreators.isEmpty()) {
            imageCreators.add(ImageCreatorModel().apply { name = value })
        } else {
            imageCreators[0].name = value
        }
        iptcData.iptcPreset.licensing.imageCreators = imageCreators
    }
}
