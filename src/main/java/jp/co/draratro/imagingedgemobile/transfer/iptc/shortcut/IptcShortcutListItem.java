/*
 * Holds one row of the IPTC shortcut list. A row is either a field, carrying an IPTC tag with its
 * field and category names, or a category header, whose tag is null. Only the shortcut index can
 * change after construction.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut;

import java.io.Serializable;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public class IptcShortcutListItem implements Serializable {

    private final IptcTag mIptcTag;
    private final String mFieldName;
    private final String mCategoryName;
    private int mShortcutIndex;

    /**
     * Package-private, so items can only be built from inside this package.
     */
    IptcShortcutListItem(IptcTag tag, String fieldName, String categoryName, int index) {
        mIptcTag = tag;
        mFieldName = fieldName;
        mCategoryName = categoryName;
        mShortcutIndex = index;
    }

    public IptcTag getIptcTag() {
        return mIptcTag;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public int getIndex() {
        return mShortcutIndex;
    }

    public void setIndex(int index) {
        mShortcutIndex = index;
    }

    /**
     * A null tag is the only thing that marks a row as a category header.
     */
    public boolean isCategory() {
        return mIptcTag == null;
    }

    /**
     * Every tag except DESCRIPTION_CAPTION counts as enabled, and a category row, whose tag is
     * null, also returns true.
     */
    public boolean isEnableTag() {
        return mIptcTag != IptcTag.DESCRIPTION_CAPTION;
    }
}
