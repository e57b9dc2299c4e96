/*
 * Holds the seven text values of the image rights section of an IPTC preset, one per IptcTag, and
 * lets callers copy it or compare it with another instance. Each setter passes its value through
 * the inherited getTruncatedIptcValue. Stored strings are therefore never null and are cut to the
 * tag's length limit, and the tag stays in the shared overflow set while its latest value was too
 * long. deepCopy rebuilds a new instance through the same setters, and getDiffIptcTags reports
 * which tags differ field by field.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public class ImageRightsModel extends IptcPresetBaseModel implements IptcPresetEditable<ImageRightsModel> {

    /**
     * Every field starts as an empty string and setters map null to an empty string, so getters
     * never return null.
     */
    private String mCreator = "";
    private String mJobTitle = "";
    private String mCopyrightNotice = "";
    private String mCreditLine = "";
    private String mSource = "";
    private String mCopyrightUrl = "";
    private String mTerms = "";

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String creator) {
        // Setting a short value after a long one removes CREATOR_PHOTOGRAPHER from the overflow
        // set again, because the flag reflects only the latest call for that tag.
        mCreator = getTruncatedIptcValue(IptcTag.CREATOR_PHOTOGRAPHER, creator);
    }

    public String getJobTitle() {
        return mJobTitle;
    }

    public void setJobTitle(String jobTitle) {
        mJobTitle = getTruncatedIptcValue(IptcTag.CREATORS_JOB_TITLE, jobTitle);
    }

    public String getCopyrightNotice() {
        return mCopyrightNotice;
    }

    public void setCopyrightNotice(String copyrightNotice) {
        mCopyrightNotice = getTruncatedIptcValue(IptcTag.COPYRIGHT, copyrightNotice);
    }

    public String getCreditLine() {
        return mCreditLine;
    }

    public void setCreditLine(String creditLine) {
        mCreditLine = getTruncatedIptcValue(IptcTag.CREDIT, creditLine);
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = getTruncatedIptcValue(IptcTag.SOURCE, source);
    }

    public String getCopyrightUrl() {
        return mCopyrightUrl;
    }

    public void setCopyrightUrl(String copyrightUrl) {
        mCopyrightUrl = getTruncatedIptcValue(IptcTag.COPYRIGHT_URL, copyrightUrl);
    }

    public String getTerms() {
        return mTerms;
    }

    public void setTerms(String terms) {
        mTerms = getTruncatedIptcValue(IptcTag.RIGHTS_USAGE_TERMS, terms);
    }

    @Override
    public ImageRightsModel deepCopy() {
        // Copying goes through the setters, so the copy's overflow set is recomputed from values
        // already truncated here and may lack flags this instance holds.
        ImageRightsModel imageRightsModel = new ImageRightsModel();
        imageRightsModel.setCreator(mCreator);
        imageRightsModel.setJobTitle(mJobTitle);
        imageRightsModel.setCopyrightNotice(mCopyrightNotice);
        imageRightsModel.setCreditLine(mCreditLine);
        imageRightsModel.setSource(mSource);
        imageRightsModel.setCopyrightUrl(mCopyrightUrl);
        imageRightsModel.setTerms(mTerms);
        return imageRightsModel;
    }

    @Override
    public Set<IptcTag> getDiffIptcTags(ImageRightsModel another) {
        Set<IptcTag> iptcTagSet = new HashSet<>();
        // A null model yields an empty set, meaning no differences, rather than every tag.
        if (another == null)
            return iptcTagSet;

        iptcTagSet.addAll(getDiffTags(mCreator, another.getCreator(), IptcTag.CREATOR_PHOTOGRAPHER));
        iptcTagSet.addAll(getDiffTags(mJobTitle, another.getJobTitle(), IptcTag.CREATORS_JOB_TITLE));
        iptcTagSet.addAll(getDiffTags(mCopyrightNotice, another.getCopyrightNotice(), IptcTag.COPYRIGHT));
        iptcTagSet.addAll(getDiffTags(mCreditLine, another.getCreditLine(), IptcTag.CREDIT));
        iptcTagSet.addAll(getDiffTags(mSource, another.getSource(), IptcTag.SOURCE));
        iptcTagSet.addAll(getDiffTags(mCopyrightUrl, another.getCopyrightUrl(), IptcTag.COPYRIGHT_URL));
        iptcTagSet.addAll(getDiffTags(mTerms, another.getTerms(), IptcTag.RIGHTS_USAGE_TERMS));
        return iptcTagSet;
    }

    /**
     * Returns a fresh mutable set on each call, so callers may add to it or remove from it without
     * affecting later calls.
     */
    public static Set<IptcTag> getAllIptcTags() {
        return new HashSet<>(Arrays.asList(
                IptcTag.CREATOR_PHOTOGRAPHER,
                IptcTag.CREATORS_JOB_TITLE,
                IptcTag.COPYRIGHT,
                IptcTag.CREDIT,
                IptcTag.SOURCE,
                IptcTag.COPYRIGHT_URL,
                IptcTag.RIGHTS_USAGE_TERMS
        ));
    }
}
