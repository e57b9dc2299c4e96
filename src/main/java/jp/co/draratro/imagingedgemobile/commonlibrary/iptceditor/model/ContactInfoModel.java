/*
 * Holds one contact-info preset as eight string fields, each paired with one IptcTag. Every setter
 * passes its argument to the inherited getTruncatedIptcValue with that field's tag and stores the
 * result. deepCopy reuses those setters, so values that arrive either way go through the same
 * step. getDiffIptcTags compares each field with the same field of a base instance through the
 * inherited getDiffTags. getAllIptcTags returns the same eight tags that the diff checks, so
 * callers can treat this preset's fields as a tag set.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public class ContactInfoModel extends IptcPresetBaseModel implements IptcPresetEditable<ContactInfoModel> {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null for any field
     * that was never set.
     */
    private String mAddress = "";
    private String mCity = "";
    private String mState = "";
    private String mPostalCode = "";
    private String mCountry = "";
    private String mEmails = "";
    private String mPhones = "";
    private String mUrls = "";

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        // Stores getTruncatedIptcValue's result for CONTACT_ADDRESS rather than the raw argument.
        // Each setter below does the same with its own tag, so a getter returns that result, not
        // necessarily the exact string passed in.
        this.mAddress = getTruncatedIptcValue(IptcTag.CONTACT_ADDRESS, address);
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = getTruncatedIptcValue(IptcTag.CONTACT_CITY, city);
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        this.mState = getTruncatedIptcValue(IptcTag.CONTACT_STATE, state);
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public void setPostalCode(String postalCode) {
        // The postal code is bound to CONTACT_ZIP, a tag whose name differs from the field's. The
        // same tag must also be used in getDiffIptcTags and getAllIptcTags.
        this.mPostalCode = getTruncatedIptcValue(IptcTag.CONTACT_ZIP, postalCode);
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = getTruncatedIptcValue(IptcTag.CONTACT_COUNTRY, country);
    }

    public String getEmails() {
        return mEmails;
    }

    public void setEmails(String emails) {
        this.mEmails = getTruncatedIptcValue(IptcTag.CONTACT_EMAILS, emails);
    }

    public String getPhones() {
        return mPhones;
    }

    public void setPhones(String phones) {
        this.mPhones = getTruncatedIptcValue(IptcTag.CONTACT_PHONES, phones);
    }

    public String getUrls() {
        return mUrls;
    }

    public void setUrls(String urls) {
        this.mUrls = getTruncatedIptcValue(IptcTag.CONTACT_WEB_URLS, urls);
    }

    @Override
    public ContactInfoModel deepCopy() {
        // Builds the copy through the setters instead of assigning fields, so each value passes
        // through getTruncatedIptcValue again. Strings are immutable, so sharing them ties nothing
        // between the copy and the original.
        ContactInfoModel model = new ContactInfoModel();
        model.setAddress(mAddress);
        model.setCity(mCity);
        model.setState(mState);
        model.setPostalCode(mPostalCode);
        model.setCountry(mCountry);
        model.setEmails(mEmails);
        model.setPhones(mPhones);
        model.setUrls(mUrls);
        return model;
    }

    @Override
    public Set<IptcTag> getDiffIptcTags(ContactInfoModel base) {
        Set<IptcTag> diffList = new HashSet<>();
        // A null base gives an empty set, meaning no tags are reported as changed, even if every
        // field here is filled.
        if (base == null) {
            return diffList;
        }
        // Each call adds getDiffTags' result for one field pair under that field's tag. Because
        // diffList is a HashSet, a tag reported more than once appears only once.
        diffList.addAll(getDiffTags(mAddress, base.getAddress(), IptcTag.CONTACT_ADDRESS));
        diffList.addAll(getDiffTags(mCity, base.getCity(), IptcTag.CONTACT_CITY));
        diffList.addAll(getDiffTags(mState, base.getState(), IptcTag.CONTACT_STATE));
        diffList.addAll(getDiffTags(mPostalCode, base.getPostalCode(), IptcTag.CONTACT_ZIP));
        diffList.addAll(getDiffTags(mCountry, base.getCountry(), IptcTag.CONTACT_COUNTRY));
        diffList.addAll(getDiffTags(mEmails, base.getEmails(), IptcTag.CONTACT_EMAILS));
        diffList.addAll(getDiffTags(mPhones, base.getPhones(), IptcTag.CONTACT_PHONES));
        diffList.addAll(getDiffTags(mUrls, base.getUrls(), IptcTag.CONTACT_WEB_URLS));
        return diffList;
    }

    public static Set<IptcTag> getAllIptcTags() {
        // Returns a new HashSet on each call, so callers may modify it freely. Its eight tags must
        // stay the same as the ones compared in getDiffIptcTags.
        return new HashSet<>(Arrays.asList(
                IptcTag.CONTACT_ADDRESS,
                IptcTag.CONTACT_CITY,
                IptcTag.CONTACT_STATE,
                IptcTag.CONTACT_ZIP,
                IptcTag.CONTACT_COUNTRY,
                IptcTag.CONTACT_EMAILS,
                IptcTag.CONTACT_PHONES,
                IptcTag.CONTACT_WEB_URLS));
    }
}
