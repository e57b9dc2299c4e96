/*
 * Copies a template's title and caption into a new DTO and adds a checked flag, false by default,
 * which the dialog list uses to mark the selected row.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template;

import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO;

/**
 * 定型文のラッパークラス。
 */
class CaptionTemplateItem extends CaptionTemplateDTO {
    private boolean mChecked = false;

    CaptionTemplateItem(CaptionTemplateDTO obj) {
        super();
        setTitle(obj.getTitle());
        setCaption(obj.getCaption());
    }

    boolean isChecked() {
        return mChecked;
    }

    void setChecked(boolean checked) {
        mChecked = checked;
    }
}
