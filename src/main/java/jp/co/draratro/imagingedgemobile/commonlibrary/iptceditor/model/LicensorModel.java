/*
 * Holds one IPTC licensor record for a preset as fourteen strings, each tied to one licensor
 * IptcTag. Every setter stores what the inherited getTruncatedIptcValue returns for the field's
 * tag, not the raw argument. deepCopy rebuilds a model through those setters. getDiffIptcTags
 * compares this model with another field by field and gathers the tags reported as different. The
 * static getAllIptcTags names the same fourteen tags, so a new field has to be added to the
 * setter, deepCopy, getDiffIptcTags and getAllIptcTags together.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

import static jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.*;

public class LicensorModel extends IptcPresetBaseModel implements IptcPresetEditable<LicensorModel> {

    /**
     * Every field starts as an empty string and the setters take only non-null input, so the
     * getters and the diff below never see null. A freshly built model is an all-empty licensor.
     */
    @NonNull
    private String mId = "";
    @NonNull
    private String mName = "";
    @NonNull
    private String mUrl = "";
    @NonNull
    private String mStreetAddress = "";
    @NonNull
    private String mExtendedAddress = "";
    @NonNull
    private String mCity = "";
    @NonNull
    private String mRegion = "";
    @NonNull
    private String mPostalCode = "";
    @NonNull
    private String mCountry = "";
    @NonNull
    private String mEmail = "";
    @NonNull
    private String mTelephone1 = "";
    @NonNull
    private String mType1 = "";
    @NonNull
    private String mTelephone2 = "";
    @NonNull
    private String mType2 = "";

    @NonNull
    public String getId() {
        return mId;
    }

    /**
     * The tag passed here links the field to its IPTC entry. The stored value is the result of
     * getTruncatedIptcValue, so getId may return a different string than the one set. Every setter
     * in this class follows the same pattern.
     */
    public void setId(@NonNull String id) {
        this.mId = getTruncatedIptcValue(LICENSORS_ID, id);
    }

    @NonNull
    public String getName() {
        return mName;
    }

    public void setName(@NonNull String name) {
        this.mName = getTruncatedIptcValue(LICENSORS_NAME, name);
    }

    @NonNull
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(@NonNull String url) {
        this.mUrl = getTruncatedIptcValue(LICENSORS_URL, url);
    }

    @NonNull
    public String getStreetAddress() {
        return mStreetAddress;
    }

    public void setStreetAddress(@NonNull String streetAddress) {
        this.mStreetAddress = getTruncatedIptcValue(LICENSORS_STREET_ADDRESS, streetAddress);
    }

    @NonNull
    public String getExtendedAddress() {
        return mExtendedAddress;
    }

    public void setExtendedAddress(@NonNull String extendedAddress) {
        this.mExtendedAddress = getTruncatedIptcValue(LICENSORS_EXTENDED_ADDRESS, extendedAddress);
    }

    @NonNull
    public String getCity() {
        return mCity;
    }

    public void setCity(@NonNull String city) {
        this.mCity = getTruncatedIptcValue(LICENSORS_CITY, city);
    }

    @NonNull
    public String getRegion() {
        return mRegion;
    }

    public void setRegion(@NonNull String region) {
        // Region is stored under a tag with a different name, LICENSORS_STATE_REGION.
        // getDiffIptcTags and getAllIptcTags use that same tag, so changing it means changing all
        // three places.
        this.mRegion = getTruncatedIptcValue(LICENSORS_STATE_REGION, region);
    }

    @NonNull
    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(@NonNull String postalCode) {
        this.mPostalCode = getTruncatedIptcValue(LICENSORS_POSTAL_CODE, postalCode);
    }

    @NonNull
    public String getCountry() {
        return mCountry;
    }

    public void setCountry(@NonNull String country) {
        this.mCountry = getTruncatedIptcValue(LICENSORS_COUNTRY, country);
    }

    @NonNull
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(@NonNull String email) {
        this.mEmail = getTruncatedIptcValue(LICENSORS_EMAIL, email);
    }

    @NonNull
    public String getTelephone1() {
        return mTelephone1;
    }

    public void setTelephone1(@NonNull String telephone1) {
        this.mTelephone1 = getTruncatedIptcValue(LICENSORS_TELEPHONE1, telephone1);
    }

    @NonNull
    public String getType1() {
        return mType1;
    }

    /**
     * Type1 is tied to Telephone1 only by its tag, LICENSORS_TELEPHONE1_TYPE. Nothing here keeps
     * the two values consistent, and each is set, copied and compared on its own.
     */
    public void setType1(@NonNull String type1) {
        this.mType1 = getTruncatedIptcValue(LICENSORS_TELEPHONE1_TYPE, type1);
    }

    @NonNull
    public String getTelephone2() {
        return mTelephone2;
    }

    public void setTelephone2(@NonNull String telephone2) {
        this.mTelephone2 = getTruncatedIptcValue(LICENSORS_TELEPHONE2, telephone2);
    }

    @NonNull
    public String getType2() {
        return mType2;
    }

    public void setType2(@NonNull String type2) {
        this.mType2 = getTruncatedIptcValue(LICENSORS_TELEPHONE2_TYPE, type2);
    }

    @NonNull
    @Override
    public LicensorModel deepCopy() {
        // The copy is filled through the setters, so each value passes through
        // getTruncatedIptcValue again on the new object. Any state that call records in the base
        // class is built by the copy itself and is not carried over from this one.
        LicensorModel copy = new LicensorModel();
        copy.setId(mId);
        copy.setName(mName);
        copy.setUrl(mUrl);
        copy.setStreetAddress(mStreetAddress);
        copy.setExtendedAddress(mExtendedAddress);
        copy.setCity(mCity);
        copy.setRegion(mRegion);
        copy.setPostalCode(mPostalCode);
        copy.setCountry(mCountry);
        copy.setEmail(mEmail);
        copy.setTelephone1(mTelephone1);
        copy.setType1(mType1);
        copy.setTelephone2(mTelephone2);
        copy.setType2(mType2);
        return copy;
    }

    @NonNull
    @Override
    public Set<IptcTag> getDiffIptcTags(@Nullable LicensorModel licensorModel) {
        Set<IptcTag> tags = new HashSet<>();
        // A null argument returns an empty set that the caller can modify, rather than null or an
        // exception.
        if (licensorModel == null) {
            return tags;
        }
        // Each of this object's fields is compared with the matching getter of the other model,
        // one getDiffTags call per tag. The results are merged into a set, so the order of the
        // calls does not matter. For example, if getDiffTags reports only the city pair, the
        // result holds just LICENSORS_CITY.
        tags.addAll(getDiffTags(mId, licensorModel.getId(), LICENSORS_ID));
        tags.addAll(getDiffTags(mName, licensorModel.getName(), LICENSORS_NAME));
        tags.addAll(getDiffTags(mUrl, licensorModel.getUrl(), LICENSORS_URL));
        tags.addAll(getDiffTags(mStreetAddress, licensorModel.getStreetAddress(), LICENSORS_STREET_ADDRESS));
        tags.addAll(getDiffTags(mExtendedAddress, licensorModel.getExtendedAddress(), LICENSORS_EXTENDED_ADDRESS));
        tags.addAll(getDiffTags(mCity, licensorModel.getCity(), LICENSORS_CITY));
        tags.addAll(getDiffTags(mRegion, licensorModel.getRegion(), LICENSORS_STATE_REGION));
        tags.addAll(getDiffTags(mPostalCode, licensorModel.getPostalCode(), LICENSORS_POSTAL_CODE));
        tags.addAll(getDiffTags(mCountry, licensorModel.getCountry(), LICENSORS_COUNTRY));
        tags.addAll(getDiffTags(mEmail, licensorModel.getEmail(), LICENSORS_EMAIL));
        tags.addAll(getDiffTags(mTelephone1, licensorModel.getTelephone1(), LICENSORS_TELEPHONE1));
        tags.addAll(getDiffTags(mType1, licensorModel.getType1(), LICENSORS_TELEPHONE1_TYPE));
        tags.addAll(getDiffTags(mTelephone2, licensorModel.getTelephone2(), LICENSORS_TELEPHONE2));
        tags.addAll(getDiffTags(mType2, licensorModel.getType2(), LICENSORS_TELEPHONE2_TYPE));
        return tags;
    }

    @NonNull
    public static Set<IptcTag> getAllIptcTags() {
        // A new HashSet is built on every call, so callers can add or remove entries without
        // affecting later calls. It must name exactly the tags used by the setters above.
        return new HashSet<>(Arrays.asList(
                LICENSORS_ID,
                LICENSORS_NAME,
                LICENSORS_URL,
                LICENSORS_STREET_ADDRESS,
                LICENSORS_EXTENDED_ADDRESS,
                LICENSORS_CITY,
                LICENSORS_STATE_REGION,
                LICENSORS_POSTAL_CODE,
                LICENSORS_COUNTRY,
                LICENSORS_EMAIL,
                LICENSORS_TELEPHONE1,
                LICENSORS_TELEPHONE1_TYPE,
                LICENSORS_TELEPHONE2,
                LICENSORS_TELEPHONE2_TYPE
        ));
    }

}
