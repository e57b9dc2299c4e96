/*
 * Modes for the title dialog: create, rename title, or copy.
 */
package jp.co.draratro.imagingedgemobile.transfer.template.common;

public enum EnumProcessingCategory {
    NEW_CREATE,
    TITLE_EDIT,
    COPY_CAPTION,
}
