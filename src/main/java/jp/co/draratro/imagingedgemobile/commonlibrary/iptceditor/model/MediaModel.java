/*
 * Holds IPTC media settings: maximum image width, maximum image height and digital source type,
 * each as a string stored through getTruncatedIptcValue with its own tag. deepCopy,
 * getDiffIptcTags and getAllIptcTags all work on the same three tags.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

import static jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.*;

public class MediaModel extends IptcPresetBaseModel implements IptcPresetEditable<MediaModel> {

    /**
     * Width and height are plain strings and are never parsed here, so non-numeric text is stored
     * as given apart from what getTruncatedIptcValue changes.
     */
    @NonNull
    private String mMaxWidth = "";
    @NonNull
    private String mMaxHeight = "";
    @NonNull
    private String mSourceType = "";

    @NonNull
    public String getMaxWidth() {
        return mMaxWidth;
    }

    public void setMaxWidth(@NonNull String maxWidth) {
        this.mMaxWidth = getTruncatedIptcValue(MAX_IMAGE_WIDTH, maxWidth);
    }

    @NonNull
    public String getMaxHeight() {
        return mMaxHeight;
    }

    public void setMaxHeight(@NonNull String maxHeight) {
        this.mMaxHeight = getTruncatedIptcValue(MAX_IMAGE_HEIGHT, maxHeight);
    }

    @NonNull
    public String getSourceType() {
        return mSourceType;
    }

    public void setSourceType(@NonNull String sourceType) {
        this.mSourceType = getTruncatedIptcValue(DIGITAL_SOURCE_TYPE, sourceType);
    }

    @NonNull
    @Override
    public MediaModel deepCopy() {
        // Each value goes through its setter again, so the copy applies the same tag handling as
        // the original.
        MediaModel copy = new MediaModel();
        copy.setMaxWidth(mMaxWidth);
        copy.setMaxHeight(mMaxHeight);
        copy.setSourceType(mSourceType);
        return copy;
    }

    @NonNull
    @Override
    public Set<IptcTag> getDiffIptcTags(@Nullable MediaModel mediaModel) {
        Set<IptcTag> tags = new HashSet<>();
        // A null argument returns an empty set without comparing anything.
        if (mediaModel == null) {
            return tags;
        }
        tags.addAll(getDiffTags(mMaxWidth, mediaModel.getMaxWidth(), MAX_IMAGE_WIDTH));
        tags.addAll(getDiffTags(mMaxHeight, mediaModel.getMaxHeight(), MAX_IMAGE_HEIGHT));
        tags.addAll(getDiffTags(mSourceType, mediaModel.getSourceType(), DIGITAL_SOURCE_TYPE));
        return tags;
    }

    @NonNull
    public static Set<IptcTag> getAllIptcTags() {
        return new HashSet<>(Arrays.asList(
                MAX_IMAGE_WIDTH,
                MAX_IMAGE_HEIGHT,
                DIGITAL_SOURCE_TYPE
        ));
    }

}
