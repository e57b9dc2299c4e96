/*
 * Callback that receives the IptcTag chosen from a caption spinner.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public interface CaptionSpinnerTagClickedListener {
    void onChangedSelectedTag(IptcTag iptcTag);
}
