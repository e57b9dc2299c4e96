/*
 * Holds one IPTC location-shown entry as seven strings, each tied to a LOCATION_SHOWN_* tag.
 * Setters store the result of the inherited getTruncatedIptcValue for that tag, and deepCopy
 * rebuilds an instance through the same setters. getDiffIptcTags collects the tags reported as
 * different from another instance. LocationsTakenModel keeps a list of these: it copies the list
 * with deepCopyList, diffs it against getAllIptcTags, and merges each element's overflow set into
 * its own.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

import static jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.*;

public class LocationShownModel extends IptcPresetBaseModel implements IptcPresetEditable<LocationShownModel> {

    /**
     * Fields default to empty strings, so a new entry has no null values and can be diffed right
     * away.
     */
    @NonNull
    private String mSublocation = "";
    @NonNull
    private String mCity = "";
    @NonNull
    private String mState = "";
    @NonNull
    private String mCountry = "";
    @NonNull
    private String mCountryCode = "";
    @NonNull
    private String mWorldRegion = "";
    @NonNull
    private String mLocationId = "";

    @NonNull
    public String getSublocation() {
        return mSublocation;
    }

    /**
     * Stores what getTruncatedIptcValue returns for LOCATION_SHOWN_SUBLOCATION, so reading the
     * value back may not give the original argument.
     */
    public void setSublocation(@NonNull String sublocation) {
        this.mSublocation = getTruncatedIptcValue(LOCATION_SHOWN_SUBLOCATION, sublocation);
    }

    @NonNull
    public String getCity() {
        return mCity;
    }

    public void setCity(@NonNull String city) {
        this.mCity = getTruncatedIptcValue(LOCATION_SHOWN_CITY, city);
    }

    @NonNull
    public String getState() {
        return mState;
    }

    public void setState(@NonNull String state) {
        this.mState = getTruncatedIptcValue(LOCATION_SHOWN_STATE, state);
    }

    @NonNull
    public String getCountry() {
        return mCountry;
    }

    public void setCountry(@NonNull String country) {
        this.mCountry = getTruncatedIptcValue(LOCATION_SHOWN_COUNTRY, country);
    }

    @NonNull
    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(@NonNull String countryCode) {
        // The code is kept as plain text under its own tag. Nothing here checks its format or ties
        // it to the country name.
        this.mCountryCode = getTruncatedIptcValue(LOCATION_SHOWN_COUNTRY_CODE, countryCode);
    }

    @NonNull
    public String getWorldRegion() {
        return mWorldRegion;
    }

    public void setWorldRegion(@NonNull String worldRegion) {
        this.mWorldRegion = getTruncatedIptcValue(LOCATION_SHOWN_WORLD_REGION, worldRegion);
    }

    @NonNull
    public String getLocationId() {
        return mLocationId;
    }

    public void setLocationId(@NonNull String locationId) {
        this.mLocationId = getTruncatedIptcValue(LOCATION_SHOWN_LOCATION_ID, locationId);
    }

    @NonNull
    @Override
    public LocationShownModel deepCopy() {
        // The copy is rebuilt through the setters, so its values pass through
        // getTruncatedIptcValue again instead of being assigned directly.
        LocationShownModel copy = new LocationShownModel();
        copy.setSublocation(mSublocation);
        copy.setCity(mCity);
        copy.setState(mState);
        copy.setCountry(mCountry);
        copy.setCountryCode(mCountryCode);
        copy.setWorldRegion(mWorldRegion);
        copy.setLocationId(mLocationId);
        return copy;
    }

    @NonNull
    @Override
    public Set<IptcTag> getDiffIptcTags(@Nullable LocationShownModel locationShownModel) {
        Set<IptcTag> tags = new HashSet<>();
        // A null argument returns an empty set and no comparison is made.
        if (locationShownModel == null) {
            return tags;
        }
        tags.addAll(getDiffTags(mSublocation, locationShownModel.getSublocation(), LOCATION_SHOWN_SUBLOCATION));
        tags.addAll(getDiffTags(mCity, locationShownModel.getCity(), LOCATION_SHOWN_CITY));
        tags.addAll(getDiffTags(mState, locationShownModel.getState(), LOCATION_SHOWN_STATE));
        tags.addAll(getDiffTags(mCountry, locationShownModel.getCountry(), LOCATION_SHOWN_COUNTRY));
        tags.addAll(getDiffTags(mCountryCode, locationShownModel.getCountryCode(), LOCATION_SHOWN_COUNTRY_CODE));
        tags.addAll(getDiffTags(mWorldRegion, locationShownModel.getWorldRegion(), LOCATION_SHOWN_WORLD_REGION));
        tags.addAll(getDiffTags(mLocationId, locationShownModel.getLocationId(), LOCATION_SHOWN_LOCATION_ID));
        return tags;
    }

    @NonNull
    public static Set<IptcTag> getAllIptcTags() {
        // LocationsTakenModel passes this set when diffing its list of entries. It must match the
        // seven tags used by the setters here, and a fresh set is returned each time.
        return new HashSet<>(Arrays.asList(
                LOCATION_SHOWN_SUBLOCATION,
                LOCATION_SHOWN_CITY,
                LOCATION_SHOWN_STATE,
                LOCATION_SHOWN_COUNTRY,
                LOCATION_SHOWN_COUNTRY_CODE,
                LOCATION_SHOWN_WORLD_REGION,
                LOCATION_SHOWN_LOCATION_ID
        ));
    }

}
