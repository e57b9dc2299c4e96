/*
 * Holds one IPTC location-taken record: seven strings plus a nested list of LocationShownModel
 * entries. String setters store what getTruncatedIptcValue returns for each field's tag. deepCopy
 * copies the strings through those setters and the list through the inherited deepCopyList.
 * getDiffIptcTags combines per-field getDiffTags results with a list comparison that uses
 * LocationShownModel.getAllIptcTags. getIptcValueOverflowSet adds each nested entry's overflow
 * tags to this object's own, so overflow in a shown location shows up at this level too.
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

public class LocationsTakenModel extends IptcPresetBaseModel implements IptcPresetEditable<LocationsTakenModel> {

    @NonNull
    private String mSublocation = "";
    @NonNull
    private String mCity = "";
    @NonNull
    private String mState = "";
    @NonNull
    private String mCountryName = "";
    @NonNull
    private String mCountryCode = "";
    @NonNull
    private String mWorldRegion = "";
    @NonNull
    private String mLocationId = "";
    /**
     * Starts as an empty mutable list, so the getter never returns null and callers can add
     * entries to it directly.
     */
    @NonNull
    private List<LocationShownModel> mLocationShown = new ArrayList<>();

    @NonNull
    public String getSublocation() {
        return mSublocation;
    }

    public void setSublocation(@NonNull String sublocation) {
        this.mSublocation = getTruncatedIptcValue(SUBLOCATION, sublocation);
    }

    @NonNull
    public String getCity() {
        return mCity;
    }

    public void setCity(@NonNull String city) {
        // City and country are stored under LOCATIONS_TAKEN_AND_SHOWN_* tags, while the other
        // fields use tags without a prefix. The diff and getAllIptcTags below use the same tags.
        this.mCity = getTruncatedIptcValue(LOCATIONS_TAKEN_AND_SHOWN_CITY, city);
    }

    @NonNull
    public String getState() {
        return mState;
    }

    public void setState(@NonNull String state) {
        this.mState = getTruncatedIptcValue(STATE, state);
    }

    @NonNull
    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(@NonNull String countryName) {
        this.mCountryName = getTruncatedIptcValue(LOCATIONS_TAKEN_AND_SHOWN_COUNTRY, countryName);
    }

    @NonNull
    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(@NonNull String countryCode) {
        this.mCountryCode = getTruncatedIptcValue(COUNTRY_CODE, countryCode);
    }

    @NonNull
    public String getWorldRegion() {
        return mWorldRegion;
    }

    public void setWorldRegion(@NonNull String worldRegion) {
        this.mWorldRegion = getTruncatedIptcValue(WORLD_REGION, worldRegion);
    }

    @NonNull
    public String getLocationId() {
        return mLocationId;
    }

    public void setLocationId(@NonNull String locationId) {
        this.mLocationId = getTruncatedIptcValue(LOCATION_ID, locationId);
    }

    @NonNull
    public List<LocationShownModel> getLocationShown() {
        return mLocationShown;
    }

    /**
     * The list reference is kept as given, without copying it and without passing the elements
     * through getTruncatedIptcValue. Later changes to the caller's list therefore show up in this
     * model.
     */
    public void setLocationShown(@NonNull List<LocationShownModel> locationShown) {
        this.mLocationShown = locationShown;
    }

    @NonNull
    @Override
    public LocationsTakenModel deepCopy() {
        LocationsTakenModel copy = new LocationsTakenModel();
        copy.setSublocation(mSublocation);
        copy.setCity(mCity);
        copy.setState(mState);
        copy.setCountryName(mCountryName);
        copy.setCountryCode(mCountryCode);
        copy.setWorldRegion(mWorldRegion);
        copy.setLocationId(mLocationId);
        // deepCopyList is used so the copy does not share this model's list. The string fields go
        // through the setters as usual.
        copy.setLocationShown(deepCopyList(mLocationShown));
        return copy;
    }

    @NonNull
    @Override
    public Set<IptcTag> getDiffIptcTags(@Nullable LocationsTakenModel locationsTakenModel) {
        Set<IptcTag> tags = new HashSet<>();
        if (locationsTakenModel == null) {
            return tags;
        }
        tags.addAll(getDiffTags(mSublocation, locationsTakenModel.getSublocation(), SUBLOCATION));
        tags.addAll(getDiffTags(mCity, locationsTakenModel.getCity(), LOCATIONS_TAKEN_AND_SHOWN_CITY));
        tags.addAll(getDiffTags(mState, locationsTakenModel.getState(), STATE));
        tags.addAll(getDiffTags(mCountryName, locationsTakenModel.getCountryName(), LOCATIONS_TAKEN_AND_SHOWN_COUNTRY));
        tags.addAll(getDiffTags(mCountryCode, locationsTakenModel.getCountryCode(), COUNTRY_CODE));
        tags.addAll(getDiffTags(mWorldRegion, locationsTakenModel.getWorldRegion(), WORLD_REGION));
        tags.addAll(getDiffTags(mLocationId, locationsTakenModel.getLocationId(), LOCATION_ID));
        // The shown-location list is compared as a whole with the inherited getListDiffIptcTags,
        // using the full tag set of a LocationShownModel rather than a single tag.
        tags.addAll(getListDiffIptcTags(mLocationShown, locationsTakenModel.getLocationShown(), LocationShownModel.getAllIptcTags()));
        return tags;
    }

    @NonNull
    @Override
    public Set<IptcTag> getIptcValueOverflowSet() {
        // Copies the inherited set before adding to it, so merging in the nested entries' overflow
        // tags never changes mIptcValueOverflowSet. With an empty list, the result equals this
        // object's own set.
        Set<IptcTag> overflowSet = new HashSet<>(mIptcValueOverflowSet);
        for (LocationShownModel locationShownModel : mLocationShown) {
            overflowSet.addAll(locationShownModel.getIptcValueOverflowSet());
        }
        return overflowSet;
    }

    @NonNull
    public static Set<IptcTag> getAllIptcTags() {
        // LOCATION_SHOWN stands for the whole nested list. The per-entry LOCATION_SHOWN_* tags
        // come from LocationShownModel.getAllIptcTags instead.
        return new HashSet<>(Arrays.asList(
                SUBLOCATION,
                LOCATIONS_TAKEN_AND_SHOWN_CITY,
                STATE,
                LOCATIONS_TAKEN_AND_SHOWN_COUNTRY,
                COUNTRY_CODE,
                WORLD_REGION,
                LOCATION_ID,
                LOCATION_SHOWN
        ));
    }

}
