package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public class CopyrightOwnerModel extends IptcPresetBaseModel implements IptcPresetEditable<CopyrightOwnerModel> {

    private String mName = "";
    private String mId = "";

    public String getName() {
        return mName;
    }

    public void setName(String copyrightOwnersName) {
        this.mName = getTruncatedIptcValue(IptcTag.COPYRIGHT_OWNERS_NAME, copyrightOwnersName);
    }

    public String getId() {
        return mId;
    }

    public void setId(String copyrightOwnersId) {
        this.mId = getTruncatedIptcValue(IptcTag.COPYRIGHT_OWNERS_IDENTIFIER, copyrightOwnersId);
    }

    @Override
    public CopyrightOwnerModel deepCopy() {
        // Copying through the setters sends both values through getTruncatedIptcValue again, just
        // as direct setter calls do.
        CopyrightOwnerModel model = new CopyrightOwnerModel();
        model.setName(mName);
        model.setId(mId);
        return model;
    }

    @Override
    public Set<IptcTag> getDiffIptcTags(CopyrightOwnerModel base) {
        Set<IptcTag> diffList = new HashSet<>();
        // A null base gives an empty set rather than reporting both tags as changed.
        if (base == null) {
            return diffList;
        }
        diffList.addAll(getDiffTags(mName, base.getName(), IptcTag.COPYRIGHT_OWNERS_NAME));
        diffList.addAll(getDiffTags(mId, base.getId(), IptcTag.COPYRIGHT_OWNERS_IDENTIFIER));
        return diffList;
    }

    public static Set<IptcTag> getAllIptcTags() {
        // Returns a new two-tag set on each call; it must list the same tags that getDiffIptcTags
        // compares.
        return new HashSet<>(Arrays.asList(
                IptcTag.COPYRIGHT_OWNERS_NAME,
                IptcTag.COPYRIGHT_OWNERS_IDENTIFIER));
    }
}
