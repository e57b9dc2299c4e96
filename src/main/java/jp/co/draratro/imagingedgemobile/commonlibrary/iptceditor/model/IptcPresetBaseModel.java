/*
 * Shared base for IPTC preset section models. It truncates text to each tag's length limit and
 * tracks which tags overflowed, and it supplies helpers that subclasses use for deep copying and
 * for finding the tags that differ between two models.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.StringTruncator;

public class IptcPresetBaseModel implements Serializable {

  /**
   * Tags whose most recent value passed to getTruncatedIptcValue was longer than the tag allows;
   * each call adds or removes only its own tag.
   */
  protected final Set<IptcTag> mIptcValueOverflowSet = new HashSet<>();

  public String getTruncatedIptcValue(IptcTag iptcTag, String value) {

    if (value == null) {
      value = "";
    }

    int iptcLength = iptcTag.getIptcLength();

    // A non-positive length means no limit. With a limit of 32, a 40-character value records the
    // tag and returns the truncated string, while a 10-character value removes the tag and is
    // returned unchanged.
    if (iptcLength > 0 && value.length() > iptcLength) {
      mIptcValueOverflowSet.add(iptcTag);
      return StringTruncator.truncateUnicodeStringOfCharCount(value, iptcLength);
    } else {
      mIptcValueOverflowSet.remove(iptcTag);
      return value;
    }
  }

  protected <T extends IptcPresetEditable<T>> List<T> deepCopyList(List<T> original) {
    List<T> result = new ArrayList<>();
    for (T model : original) {
      result.add(model.deepCopy());
    }
    return result;
  }

  /**
   * Either string being null counts as a difference, so two nulls still report the tag, while two
   * equal non-null strings report nothing.
   */
  protected Set<IptcTag> getDiffTags(String one, String two, IptcTag iptcTag) {
    Set<IptcTag> iptcTagSet = new HashSet<>();

    if (one == null || two == null) {
      iptcTagSet.add(iptcTag);
    } else if (!one.equals(two)) {
      iptcTagSet.add(iptcTag);
    }
    return iptcTagSet;
  }

  protected <T extends IptcPresetEditable<T>> Set<IptcTag> getListDiffIptcTags(
      List<T> list,
      List<T> another,
      Set<IptcTag> all) {

      // A null list or a size mismatch returns the caller's full tag set for that list. Otherwise
      // elements are compared by index, so the same entries in a different order report
      // differences.
      if (another == null || list == null
              || list.size() != another.size())
          return all;

      Set<IptcTag> iptcTagSet = new HashSet<>();
      for (int i = 0; i < list.size(); i++) {
          Set<IptcTag> set = list.get(i).getDiffIptcTags(another.get(i));
          iptcTagSet.addAll(set);
      }
      return iptcTagSet;
  }

  /**
   * Returns the live set, not a copy, so changes made by the caller alter this model's overflow
   * state.
   */
  public Set<IptcTag> getIptcValueOverflowSet() { return mIptcValueOverflowSet; }
}
