package jp.co.draratro.imagingedgemobile.transfer.iptc;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

/**
 * Interface for outputs from IPTC Controller
 */
public interface IControllerOutput {
    /**
     * Event for visibility of a custom field
     * @param tag target IptcTag
     * @param show true:show, false:hide
     */
    void onChangeCustomFieldVisibility(IptcTag tag, boolean show);

    /**
     * Event for the start of field name customization
     * @param tag target IptcTag
     * @param customName custom name
     */
    void onStartFieldNameCustomize(IptcTag tag, String customName);

    /**
     * Event for the OK button of custom name editor
     * @param tag target IptcTag
     * @param customName custom name
     */
    void onConfirmCustomFieldName(IptcTag tag, String customName);

    /**
     * Event for the OK button of shortcuts
     * @param tags selected shortcuts tags
     */
    void onConfirmIptcShortcutTag(String[] tags);
}
