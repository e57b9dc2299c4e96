/*
 * Shared keys: the customize dialog's fragment tag and the list's saved-state key.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

const val TAG_DIALOG_FIELD_CUSTOMIZE = "IptcShortcutEditFragment.TAG_DIALOG_FIELD_CUSTOMIZE"

const val EXTRA_DATA = "EXTRA_DATA"
