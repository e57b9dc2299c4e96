/*
 * Holds an event-and-location preset as nine string fields, each bound to one IptcTag. Several
 * tags are named differently from their fields: sublocation goes to LOCATION, state to
 * STATE_PROVINCE, iptcCode to IPTC_SUBJECT_CODE and genre to INTELLECTUAL_GENRE. Each setter
 * stores the inherited getTruncatedIptcValue result for its tag, and deepCopy goes through those
 * setters. getDiffIptcTags combines the getDiffTags results of every field pair against a base.
 * getAllIptcTags returns the same nine tags.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public class EventAndLocationModel extends IptcPresetBaseModel implements IptcPresetEditable<EventAndLocationModel> {

    /**
     * All fields default to "", so getters never return null for fields that were never set.
     */
    private String mEvent = "";
    private String mDate = "";
    private String mCity = "";
    private String mSublocation = "";
    private String mState = "";
    private String mCountry = "";
    private String mCountryCode = "";
    private String mIptcCode = "";
    private String mGenre = "";

    public String getEvent() {
        return mEvent;
    }

    public void setEvent(String event) {
        this.mEvent = getTruncatedIptcValue(IptcTag.EVENT, event);
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = getTruncatedIptcValue(IptcTag.DATE, date);
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        // City uses EVENT_AND_LOCATION_CITY, a tag separate from the contact model's CONTACT_CITY,
        // so the two city values are tracked apart.
        this.mCity = getTruncatedIptcValue(IptcTag.EVENT_AND_LOCATION_CITY, city);
    }

    public String getSublocation() {
        return mSublocation;
    }

    public void setSublocation(String sublocation) {
        // The sublocation value is stored and compared under the LOCATION tag.
        this.mSublocation = getTruncatedIptcValue(IptcTag.LOCATION, sublocation);
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = getTruncatedIptcValue(IptcTag.STATE_PROVINCE, state);
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = getTruncatedIptcValue(IptcTag.EVENT_AND_LOCATION_COUNTRY, country);
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        // Country code has its own tag, ISO_COUNTRY_CODE, separate from the country name's
        // EVENT_AND_LOCATION_COUNTRY, so the two are checked for changes independently.
        this.mCountryCode = getTruncatedIptcValue(IptcTag.ISO_COUNTRY_CODE, countryCode);
    }

    public String getIptcCode() {
        return mIptcCode;
    }

    public void setIptcCode(String iptcCode) {
        this.mIptcCode = getTruncatedIptcValue(IptcTag.IPTC_SUBJECT_CODE, iptcCode);
    }

    public String getGenre() {
        return mGenre;
    }

    public void setGenre(String genre) {
        this.mGenre = getTruncatedIptcValue(IptcTag.INTELLECTUAL_GENRE, genre);
    }

    @Override
    public EventAndLocationModel deepCopy() {
        // Copies all nine fields through the setters, so each value goes through
        // getTruncatedIptcValue again. A field added to the class must also be added here, or
        // copies will hold "" for it.
        EventAndLocationModel model = new EventAndLocationModel();
        model.setEvent(mEvent);
        model.setDate(mDate);
        model.setCity(mCity);
        model.setSublocation(mSublocation);
        model.setState(mState);
        model.setCountry(mCountry);
        model.setCountryCode(mCountryCode);
        model.setIptcCode(mIptcCode);
        model.setGenre(mGenre);
        return model;
    }

    @Override
    public Set<IptcTag> getDiffIptcTags(EventAndLocationModel base) {
        Set<IptcTag> diffList = new HashSet<>();
        // A null base gives an empty set rather than an exception.
        if (base == null) {
            return diffList;
        }
        // The tag used for each field must match the one its setter passes to
        // getTruncatedIptcValue. Otherwise changes would be reported under a different tag than
        // the value was limited by.
        diffList.addAll(getDiffTags(mEvent, base.getEvent(), IptcTag.EVENT));
        diffList.addAll(getDiffTags(mDate, base.getDate(), IptcTag.DATE));
        diffList.addAll(getDiffTags(mCity, base.getCity(), IptcTag.EVENT_AND_LOCATION_CITY));
        diffList.addAll(getDiffTags(mSublocation, base.getSublocation(), IptcTag.LOCATION));
        diffList.addAll(getDiffTags(mState, base.getState(), IptcTag.STATE_PROVINCE));
        diffList.addAll(getDiffTags(mCountry, base.getCountry(), IptcTag.EVENT_AND_LOCATION_COUNTRY));
        diffList.addAll(getDiffTags(mCountryCode, base.getCountryCode(), IptcTag.ISO_COUNTRY_CODE));
        diffList.addAll(getDiffTags(mIptcCode, base.getIptcCode(), IptcTag.IPTC_SUBJECT_CODE));
        diffList.addAll(getDiffTags(mGenre, base.getGenre(), IptcTag.INTELLECTUAL_GENRE));
        return diffList;
    }

    public static Set<IptcTag> getAllIptcTags() {
        // Returns a new set on each call with the nine tags used by the setters and
        // getDiffIptcTags.
        return new HashSet<>(Arrays.asList(
                IptcTag.EVENT,
                IptcTag.DATE,
                IptcTag.EVENT_AND_LOCATION_CITY,
                IptcTag.LOCATION,
                IptcTag.STATE_PROVINCE,
                IptcTag.EVENT_AND_LOCATION_COUNTRY,
                IptcTag.ISO_COUNTRY_CODE,
                IptcTag.IPTC_SUBJECT_CODE,
                IptcTag.INTELLECTUAL_GENRE));
    }
}
