package jp.co.draratro.imagingedgemobile.transfer.caption.common;

import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO;

/**
 * Backup for the screen off.
 *
 */
public class BackupForSleep {
    /**
     * Each constructor sets only one of the two fields, so the other getter returns null; callers
     * tell a caption backup from a template backup by which value is non-null.
     */
    private String mCaption;
    private CaptionTemplateDTO mTemplateDto;

    /**
     * Create the instance for backup caption.
     *
     * @param caption Caption string.
     */
    public BackupForSleep(String caption) {
        this.mCaption = caption;
    }

    /**
     * Create the instance for backup template.
     *
     * @param templateDto Template information.
     */
    public BackupForSleep(CaptionTemplateDTO templateDto) {
        this.mTemplateDto = templateDto;
    }

    /**
     * Get the caption.
     *
     * @return Caption string.
     */
    public String getCaption() {
        return mCaption;
    }

    /**
     * Get the template information.
     *
     * @return Template information.
     */
    public CaptionTemplateDTO getTemplateDto() {
        return mTemplateDto;
    }
}
