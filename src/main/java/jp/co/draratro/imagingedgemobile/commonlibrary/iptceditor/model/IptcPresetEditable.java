/*
 * Contract for preset section models that can produce a deep copy of themselves and list the IPTC
 * tags that differ from another instance.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.io.Serializable;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public interface IptcPresetEditable<T> extends Serializable {
  T deepCopy();
  Set<IptcTag> getDiffIptcTags(T another);
}
