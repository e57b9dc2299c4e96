/*
 * Holds one image-registry entry as three strings: organisation identifier, image identifier and
 * role. Each is bound to its own IMAGE_REGISTRY_ENTRIES tag. Setters store the inherited
 * getTruncatedIptcValue result for that tag, and deepCopy builds a copy through them.
 * getDiffIptcTags combines the getDiffTags results of the three field pairs against a base, giving
 * an empty set for a null base. getAllIptcTags returns the same three tags.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public class ImageRegistryEntryModel extends IptcPresetBaseModel implements IptcPresetEditable<ImageRegistryEntryModel> {
    /**
     * Each field starts as "", so getters return an empty string until a setter runs.
     */
    private String mOrgId = "";
    private String mImageId = "";
    private String mRole = "";

    public String getOrgId() {
        return mOrgId;
    }

    public void setOrgId(String orgId) {
        this.mOrgId = getTruncatedIptcValue(IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER, orgId);
    }

    public String getImageId() {
        return mImageId;
    }

    public void setImageId(String imageId) {
        this.mImageId = getTruncatedIptcValue(IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER, imageId);
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        // The role is stored under IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE, spelled exactly as
        // written here, and the same tag is used in the diff and the tag list.
        this.mRole = getTruncatedIptcValue(IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE, role);
    }

    @Override
    public ImageRegistryEntryModel deepCopy() {
        // Copies the three fields through the setters, so each value passes through
        // getTruncatedIptcValue again.
        ImageRegistryEntryModel model = new ImageRegistryEntryModel();
        model.setOrgId(mOrgId);
        model.setImageId(mImageId);
        model.setRole(mRole);
        return model;
    }

    @Override
    public Set<IptcTag> getDiffIptcTags(ImageRegistryEntryModel base) {
        Set<IptcTag> diffList = new HashSet<>();
        // A null base gives an empty set rather than an exception.
        if (base == null) {
            return diffList;
        }
        diffList.addAll(getDiffTags(mOrgId, base.getOrgId(), IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER));
        diffList.addAll(getDiffTags(mImageId, base.getImageId(), IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER));
        diffList.addAll(getDiffTags(mRole, base.getRole(), IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE));
        return diffList;
    }

    public static Set<IptcTag> getAllIptcTags() {
        // Returns a new three-tag set on each call, matching the tags that getDiffIptcTags
        // compares.
        return new HashSet<>(Arrays.asList(
                IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER,
                IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER,
                IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE));
    }
}
