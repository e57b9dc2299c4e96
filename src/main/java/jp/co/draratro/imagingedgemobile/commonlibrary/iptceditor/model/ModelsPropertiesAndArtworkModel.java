/*
 * Holds IPTC model-release, property-release and artwork data for a preset: seven strings plus a
 * list of ArtworkOrObjectModel entries. String setters store what getTruncatedIptcValue returns
 * for each field's tag. deepCopy copies the strings through those setters and the list through
 * deepCopyList. getDiffIptcTags combines per-field getDiffTags results with a list comparison that
 * uses ArtworkOrObjectModel.getAllIptcTags. getIptcValueOverflowSet adds the overflow tags
 * reported by each artwork entry to this object's own set.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

import static jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.*;

public class ModelsPropertiesAndArtworkModel extends IptcPresetBaseModel implements IptcPresetEditable<ModelsPropertiesAndArtworkModel> {

    @NonNull
    private String mInfo = "";
    @NonNull
    private String mAge = "";
    @NonNull
    private String mAgeDisclosure = "";
    @NonNull
    private String mStatus = "";
    @NonNull
    private String mIds = "";
    @NonNull
    private String mPropertyStatus = "";
    @NonNull
    private String mPropertyIds = "";
    /**
     * Starts as an empty mutable list, so the getter never returns null.
     */
    @NonNull
    private List<ArtworkOrObjectModel> mArtworkOrObjects = new ArrayList<>();

    @NonNull
    public String getInfo() {
        return mInfo;
    }

    public void setInfo(@NonNull String info) {
        this.mInfo = getTruncatedIptcValue(ADDL_MODEL_INFO, info);
    }

    @NonNull
    public String getAge() {
        return mAge;
    }

    public void setAge(@NonNull String age) {
        // Ages are stored as text under MODEL_AGES. Nothing here parses them or checks them
        // against the age disclosure field.
        this.mAge = getTruncatedIptcValue(MODEL_AGES, age);
    }

    @NonNull
    public String getAgeDisclosure() {
        return mAgeDisclosure;
    }

    public void setAgeDisclosure(@NonNull String ageDisclosure) {
        this.mAgeDisclosure = getTruncatedIptcValue(MODEL_AGE_DISCLOSURE, ageDisclosure);
    }

    @NonNull
    public String getStatus() {
        return mStatus;
    }

    public void setStatus(@NonNull String status) {
        this.mStatus = getTruncatedIptcValue(MODEL_RELEASE_STATUS, status);
    }

    @NonNull
    public String getIds() {
        return mIds;
    }

    public void setIds(@NonNull String ids) {
        this.mIds = getTruncatedIptcValue(MODEL_RELEASE_IDS, ids);
    }

    @NonNull
    public String getPropertyStatus() {
        return mPropertyStatus;
    }

    public void setPropertyStatus(@NonNull String propertyStatus) {
        this.mPropertyStatus = getTruncatedIptcValue(PROPERTY_RELEASE_STATUS, propertyStatus);
    }

    @NonNull
    public String getPropertyIds() {
        return mPropertyIds;
    }

    public void setPropertyIds(@NonNull String propertyIds) {
        this.mPropertyIds = getTruncatedIptcValue(PROPERTY_RELEASE_IDS, propertyIds);
    }

    @NonNull
    public List<ArtworkOrObjectModel> getArtworkOrObjects() {
        return mArtworkOrObjects;
    }

    /**
     * Keeps the caller's list reference without copying it. Its elements do not pass through
     * getTruncatedIptcValue here.
     */
    public void setArtworkOrObjects(@NonNull List<ArtworkOrObjectModel> artworkOrObjects) {
        this.mArtworkOrObjects = artworkOrObjects;
    }

    @NonNull
    @Override
    public ModelsPropertiesAndArtworkModel deepCopy() {
        ModelsPropertiesAndArtworkModel copy = new ModelsPropertiesAndArtworkModel();
        copy.setInfo(mInfo);
        copy.setAge(mAge);
        copy.setAgeDisclosure(mAgeDisclosure);
        copy.setStatus(mStatus);
        copy.setIds(mIds);
        copy.setPropertyStatus(mPropertyStatus);
        copy.setPropertyIds(mPropertyIds);
        // deepCopyList gives the copy its own list, so editing one model's artwork entries does
        // not affect the other.
        copy.setArtworkOrObjects(deepCopyList(mArtworkOrObjects));
        return copy;
    }

    @NonNull
    @Override
    public Set<IptcTag> getDiffIptcTags(@Nullable ModelsPropertiesAndArtworkModel modelsPropertiesAndArtworkModel) {
        Set<IptcTag> tags = new HashSet<>();
        if (modelsPropertiesAndArtworkModel == null) {
            return tags;
        }
        tags.addAll(getDiffTags(mInfo, modelsPropertiesAndArtworkModel.getInfo(), ADDL_MODEL_INFO));
        tags.addAll(getDiffTags(mAge, modelsPropertiesAndArtworkModel.getAge(), MODEL_AGES));
        tags.addAll(getDiffTags(mAgeDisclosure, modelsPropertiesAndArtworkModel.getAgeDisclosure(), MODEL_AGE_DISCLOSURE));
        tags.addAll(getDiffTags(mStatus, modelsPropertiesAndArtworkModel.getStatus(), MODEL_RELEASE_STATUS));
        tags.addAll(getDiffTags(mIds, modelsPropertiesAndArtworkModel.getIds(), MODEL_RELEASE_IDS));
        tags.addAll(getDiffTags(mPropertyStatus, modelsPropertiesAndArtworkModel.getPropertyStatus(), PROPERTY_RELEASE_STATUS));
        tags.addAll(getDiffTags(mPropertyIds, modelsPropertiesAndArtworkModel.getPropertyIds(), PROPERTY_RELEASE_IDS));
        // The artwork list is compared as a whole through getListDiffIptcTags, using the full tag
        // set of an ArtworkOrObjectModel.
        tags.addAll(getListDiffIptcTags(mArtworkOrObjects, modelsPropertiesAndArtworkModel.getArtworkOrObjects(), ArtworkOrObjectModel.getAllIptcTags()));
        return tags;
    }

    @NonNull
    @Override
    public Set<IptcTag> getIptcValueOverflowSet() {
        // Works on a copy of the inherited set, so adding the entries' tags leaves
        // mIptcValueOverflowSet unchanged. With no artwork entries, the result is just this
        // object's own set.
        Set<IptcTag> overflowSet = new HashSet<>(mIptcValueOverflowSet);
        for (ArtworkOrObjectModel artworkOrObjectModel : mArtworkOrObjects) {
            overflowSet.addAll(artworkOrObjectModel.getIptcValueOverflowSet());
        }
        return overflowSet;
    }

    @NonNull
    public static Set<IptcTag> getAllIptcTags() {
        // ARTWORK_OR_OBJECT stands for the whole list. A fresh set is returned on every call.
        return new HashSet<>(Arrays.asList(
                ADDL_MODEL_INFO,
                MODEL_AGES,
                MODEL_AGE_DISCLOSURE,
                MODEL_RELEASE_STATUS,
                MODEL_RELEASE_IDS,
                PROPERTY_RELEASE_STATUS,
                PROPERTY_RELEASE_IDS,
                ARTWORK_OR_OBJECT
        ));
    }

}
