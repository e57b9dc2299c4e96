/*
 * Holds an image-creator preset of a name and an identifier, each stored through the inherited
 * getTruncatedIptcValue under its own IptcTag. deepCopy reuses the setters. getDiffIptcTags
 * gathers getDiffTags results for both fields against a base and returns an empty set for a null
 * base. getAllIptcTags returns the same two tags.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public class ImageCreatorModel extends IptcPresetBaseModel implements IptcPresetEditable<ImageCreatorModel> {

    private String mName = "";
    private String mId = "";

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = getTruncatedIptcValue(IptcTag.IMAGE_CREATORS_NAME, name);
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = getTruncatedIptcValue(IptcTag.IMAGE_CREATORS_IDENTIFIER, id);
    }

    @Override
    public ImageCreatorModel deepCopy() {
        // Uses the setters rather than field assignment, so both values go through
        // getTruncatedIptcValue again.
        ImageCreatorModel model = new ImageCreatorModel();
        model.setName(mName);
        model.setId(mId);
        return model;
    }

    @Override
    public Set<IptcTag> getDiffIptcTags(ImageCreatorModel base) {
        Set<IptcTag> diffList = new HashSet<>();
        // A null base gives an empty set rather than reporting both tags as changed.
        if (base == null) {
            return diffList;
        }
        diffList.addAll(getDiffTags(mName, base.getName(), IptcTag.IMAGE_CREATORS_NAME));
        diffList.addAll(getDiffTags(mId, base.getId(), IptcTag.IMAGE_CREATORS_IDENTIFIER));
        return diffList;
    }

    public static Set<IptcTag> getAllIptcTags() {
        // Returns a new two-tag set on each call, matching the tags compared in getDiffIptcTags.
        return new HashSet<>(
                Arrays.asList(
                        IptcTag.IMAGE_CREATORS_NAME,
                        IptcTag.IMAGE_CREATORS_IDENTIFIER));
    }
}
