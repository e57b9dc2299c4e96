/*
 * Holds an image-content preset as ten string fields, including caption, alt text, headline,
 * keywords and featured organisation. Each field is bound to one IptcTag. Every setter stores the
 * inherited getTruncatedIptcValue result for its tag rather than the raw argument. deepCopy
 * rebuilds an instance through those setters. getDiffIptcTags merges the getDiffTags results for
 * each field against a base, giving an empty set for a null base. getAllIptcTags reports the same
 * ten tags, so a new field must be added to the setter, deepCopy, the diff and the tag list
 * together.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public class ImageContentModel extends IptcPresetBaseModel implements IptcPresetEditable<ImageContentModel> {

    /**
     * Fields start as "", so unset values read as empty strings rather than null.
     */
    private String mCaptionDescription = "";
    private String mAltText = "";
    private String mExtendedDescription = "";
    private String mWriters = "";
    private String mHeadline = "";
    private String mKeywords = "";
    private String mPersonsShown = "";
    private String mFeaturedOrgName = "";
    private String mFeaturedOrgCode = "";
    private String mIptcScene = "";

    public String getCaptionDescription() {
        return mCaptionDescription;
    }

    public void setCaptionDescription(String captionDescription) {
        // The caption is stored under DESCRIPTION_CAPTION; the tag name reverses the field's word
        // order, and the same tag is used in the diff and the tag list.
        this.mCaptionDescription = getTruncatedIptcValue(IptcTag.DESCRIPTION_CAPTION, captionDescription);
    }

    public String getAltText() {
        return mAltText;
    }

    public void setAltText(String altText) {
        this.mAltText = getTruncatedIptcValue(IptcTag.ALT_TEXT, altText);
    }

    public String getExtendedDescription() {
        return mExtendedDescription;
    }

    public void setExtendedDescription(String extendedDescription) {
        this.mExtendedDescription = getTruncatedIptcValue(IptcTag.EXTENDED_DESCRIPTION, extendedDescription);
    }

    public String getWriters() {
        return mWriters;
    }

    public void setWriters(String writers) {
        // The writers field is bound to DESCRIPTION_WRITERS, so it is limited and compared under
        // that tag.
        this.mWriters = getTruncatedIptcValue(IptcTag.DESCRIPTION_WRITERS, writers);
    }

    public String getHeadline() {
        return mHeadline;
    }

    public void setHeadline(String headline) {
        this.mHeadline = getTruncatedIptcValue(IptcTag.HEADLINE, headline);
    }

    public String getKeywords() {
        return mKeywords;
    }

    public void setKeywords(String keywords) {
        // Keywords are held as a single string under one KEYWORDS tag; this model does not split
        // them into separate entries.
        this.mKeywords = getTruncatedIptcValue(IptcTag.KEYWORDS, keywords);
    }

    public String getPersonsShown() {
        return mPersonsShown;
    }

    public void setPersonsShown(String personsShown) {
        this.mPersonsShown = getTruncatedIptcValue(IptcTag.PERSONS_SHOWN, personsShown);
    }

    public String getFeaturedOrgName() {
        return mFeaturedOrgName;
    }

    public void setFeaturedOrgName(String featuredOrgName) {
        this.mFeaturedOrgName = getTruncatedIptcValue(IptcTag.FEATURED_ORG_NAME, featuredOrgName);
    }

    public String getFeaturedOrgCode() {
        return mFeaturedOrgCode;
    }

    public void setFeaturedOrgCode(String featuredOrgCode) {
        // The featured organisation's name and code have separate tags, FEATURED_ORG_NAME and
        // FEATURED_ORG_CODE, so each is limited and compared on its own.
        this.mFeaturedOrgCode = getTruncatedIptcValue(IptcTag.FEATURED_ORG_CODE, featuredOrgCode);
    }

    public String getIptcScene() {
        return mIptcScene;
    }

    public void setIptcScene(String iptcScene) {
        this.mIptcScene = getTruncatedIptcValue(IptcTag.IPTC_SCENE, iptcScene);
    }


    @Override
    public ImageContentModel deepCopy() {
        // Copies all ten fields through the setters, so each value passes through
        // getTruncatedIptcValue again. Strings are immutable, so the copy shares no changeable
        // state with the original.
        ImageContentModel model = new ImageContentModel();
        model.setCaptionDescription(mCaptionDescription);
        model.setAltText(mAltText);
        model.setExtendedDescription(mExtendedDescription);
        model.setWriters(mWriters);
        model.setHeadline(mHeadline);
        model.setKeywords(mKeywords);
        model.setPersonsShown(mPersonsShown);
        model.setFeaturedOrgName(mFeaturedOrgName);
        model.setFeaturedOrgCode(mFeaturedOrgCode);
        model.setIptcScene(mIptcScene);
        return model;
    }

    @Override
    public Set<IptcTag> getDiffIptcTags(ImageContentModel base) {
        Set<IptcTag> diffList = new HashSet<>();
        // A null base gives an empty set, reporting no changes at all.
        if (base == null) {
            return diffList;
        }
        // Each line adds the getDiffTags result for one field and its tag. Since diffList is a
        // HashSet, a tag that appears more than once is kept only once.
        diffList.addAll(getDiffTags(mCaptionDescription, base.getCaptionDescription(), IptcTag.DESCRIPTION_CAPTION));
        diffList.addAll(getDiffTags(mAltText, base.getAltText(), IptcTag.ALT_TEXT));
        diffList.addAll(getDiffTags(mExtendedDescription, base.getExtendedDescription(), IptcTag.EXTENDED_DESCRIPTION));
        diffList.addAll(getDiffTags(mWriters, base.getWriters(), IptcTag.DESCRIPTION_WRITERS));
        diffList.addAll(getDiffTags(mHeadline, base.getHeadline(), IptcTag.HEADLINE));
        diffList.addAll(getDiffTags(mKeywords, base.getKeywords(), IptcTag.KEYWORDS));
        diffList.addAll(getDiffTags(mPersonsShown, base.getPersonsShown(), IptcTag.PERSONS_SHOWN));
        diffList.addAll(getDiffTags(mFeaturedOrgName, base.getFeaturedOrgName(), IptcTag.FEATURED_ORG_NAME));
        diffList.addAll(getDiffTags(mFeaturedOrgCode, base.getFeaturedOrgCode(), IptcTag.FEATURED_ORG_CODE));
        diffList.addAll(getDiffTags(mIptcScene, base.getIptcScene(), IptcTag.IPTC_SCENE));
        return diffList;
    }

    public static Set<IptcTag> getAllIptcTags() {
        // Returns a new set of the ten tags on each call; it must stay in step with the tags used
        // in getDiffIptcTags.
        return new HashSet<>(Arrays.asList(
                IptcTag.DESCRIPTION_CAPTION,
                IptcTag.ALT_TEXT,
                IptcTag.EXTENDED_DESCRIPTION,
                IptcTag.DESCRIPTION_WRITERS,
                IptcTag.HEADLINE,
                IptcTag.KEYWORDS,
                IptcTag.PERSONS_SHOWN,
                IptcTag.FEATURED_ORG_NAME,
                IptcTag.FEATURED_ORG_CODE,
                IptcTag.IPTC_SCENE));
    }
}
