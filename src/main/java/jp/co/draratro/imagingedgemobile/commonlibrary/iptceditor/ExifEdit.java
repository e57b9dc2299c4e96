/*
 * Rewrites the Exif block of a JPEG read through a ContentResolver and writes the result to a
 * second Uri, using Apache Commons Imaging. AbstractExifEditor.edit drives the flow: it reads the
 * source Exif into a TiffOutputSet and calls editBefore so a subclass can capture data from the
 * source. It then strips each subclass's tag lists from the 0th, Exif, GPS and 1st directories,
 * caps ExifVersion, and lets editOutputSet add or rebuild fields before ExifRewriter writes the
 * output. SimpleExifEditor keeps the directory set, while CropExifEditor and ResizeExifEditor
 * rebuild it and rewrite the pixel dimensions, and CropExifEditor also regenerates the thumbnail.
 * Crop and Resize keep values in fields between editBefore and editOutputSet, so one instance must
 * not run two edits at once.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.ImagingException;
import org.apache.commons.imaging.Imaging;
import java.nio.ByteOrder;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.JpegImageData;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.TiffImageParser;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.GpsTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryType;
import org.apache.commons.imaging.formats.tiff.fieldtypes.AbstractFieldType;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoAscii;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoShort;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoShorts;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoUndefineds;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputField;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

/**
 * Exif編集
 */
class ExifEdit {

    /**
     * Pattern used by getExifDate; it parses with the device's default locale.
     */
    private final static String EXIF_DATE_FORMAT_STRING = "yyyy:MM:dd HH:mm:ss";     // ExifのDateFormat
    /**
     * Highest ExifVersion the output may carry; editExifVersion reads these four ASCII bytes as a
     * decimal integer and compares them with the source's version.
     */
    static final byte[] SUPPORTED_EXIF_VERSION = new byte[]{0x30,0x32,0x33,0x32};
    /**
     * Prefix that getTiffImageMetadata skips by its length, six bytes, before handing the rest to
     * the TIFF parser.
     */
    static final byte[] EXIF_IDENTIFIER = new byte[]{0x45,0x78,0x69,0x66,0x00,0x00};
    /**
     * Local tag definitions carry a fixed value count, so addUndefinedTypeTag can reject a byte
     * array of the wrong size; this one holds four bytes and is written by editExifIFD.
     */
    static final TagInfoUndefineds EXIF_TAG_COMPONENTS_CONFIGURATION = new TagInfoUndefineds("ComponentsConfiguration", 0x9101, 4, TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD);
    static final byte[] EXIF_TAG_COMPONENTS_CONFIGURATION_VALUE = new byte[]{0x01,0x02,0x03,0x00};
    static final TagInfoUndefineds EXIF_TAG_EXIF_VERSION = new TagInfoUndefineds("ExifVersion", 0x9000, 4, TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD);
    /**
     * Single SHORT; the Crop and Resize editors strip it and then write 0 in editExifIFD.
     */
    static final TagInfoShort EXIF_TAG_COMPOSITE_IMAGE = new TagInfoShort("CompositeImage", 0xa460, TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD);
    static final TagInfoShorts EXIF_TAG_SOURCE_IMAGE_NUMBER_OF_COMPOSITE_IMAGE = new TagInfoShorts("SourceImageNumberOfCompositeImage", 0xa461, 2, TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD);
    /**
     * LENGTH_UNKNOWN is not a positive count, so the size check in addUndefinedTypeTag would not
     * apply to this tag; the editors here only remove it.
     */
    static final TagInfoUndefineds EXIF_TAG_SOURCE_EXPOSURE_TIMES_OF_COMPOSITE_IMAGE = new TagInfoUndefineds("SourceExposureTimesOfCompositeImage", 0xa462, TagInfo.LENGTH_UNKNOWN, TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD);
    static final TagInfoUndefineds EXIF_TAG_FLASHPIX_VERSION = new TagInfoUndefineds("FlashpixVersion", 0xa000, 4, TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD);
    static final byte[] EXIF_TAG_FLASHPIX_VERSION_VALUE = new byte[]{0x30,0x31,0x30,0x30};
    /**
     * ASCII tag of up to 20 characters, read by getExifOffsetTimeOriginalString.
     */
    private static final TagInfo EXIF_TAG_OFFSET_TIME_ORIGINAL = new TagInfoAscii("OffsetTimeOriginal", 0x9011, 20, TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD);
    /**
     * Written by every editGpsIFD after the removal lists have stripped the existing GPSVersionID,
     * so each output GPS directory ends up with this value.
     */
    private static final byte[] GPS_TAG_GPS_VERSION_ID_VALUE = new byte[]{0x02, 0x03, 0x00, 0x00};

    /**
     * Only static members and nested classes; no instance is ever created.
     */
    private ExifEdit() {}

    /**
     * ExifからDateTimeOriginalを取得する
     *
     * @param imageMetaData ImageMetaData
     * @return Exif DateTimeOriginal String
     * @throws ImagingException ImagingException
     */
    static String getExifDateTimeOriginalString(@NonNull final TiffImageMetadata imageMetaData)
            throws ImagingException {
        // The true argument limits the search to the tag's own directory type, here the Exif IFD;
        // an absent field yields null rather than an exception.
        final TiffField field = imageMetaData.findField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, true);
        return field != null ? field.getStringValue() : null;
    }

    /**
     * Exif Date文字列をDate型に変換
     *
     * @param exifDateString Exif Date文字列
     * @return Date
     */
    static Date getExifDate(@Nullable final String exifDateString) {
        // Stays null for a null or empty string and for one that cannot be parsed, so callers must
        // handle null.
        Date exifDate = null;
        try {
            if (!TextUtils.isEmpty(exifDateString)) {
                // A fresh formatter on each call avoids sharing SimpleDateFormat, which is not
                // thread-safe.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(EXIF_DATE_FORMAT_STRING, Locale.getDefault());
                exifDate = simpleDateFormat.parse(exifDateString);
            }
        } catch (ParseException e) {
            // Parse failure is only logged; the method still returns null.
            Log.d("iptcedit", "Exif Original Date parse failed. " + exifDateString);
            e.printStackTrace();
        }
        return exifDate;
    }

    @NonNull
    static TiffImageMetadata getTiffImageMetadata(@NonNull final byte[] exif) throws IOException, ImagingException {
        // The array must start with the six-byte prefix; the copy drops it so the parser sees the
        // TIFF header first. An array shorter than the prefix makes copyOfRange throw
        // IllegalArgumentException.
        return (TiffImageMetadata) new TiffImageParser().getMetadata(Arrays.copyOfRange(exif, ExifEdit.EXIF_IDENTIFIER.length, exif.length));
    }

    @Nullable
    static String getExifOffsetTimeOriginalString(@NonNull final TiffImageMetadata imageMetaData)
            throws ImagingException {
        // Uses the local tag definition with exact directory matching, returning null when the
        // Exif IFD has no such field.
        final TiffField field = imageMetaData.findField(EXIF_TAG_OFFSET_TIME_ORIGINAL, true);
        return field != null ? field.getStringValue() : null;
    }

    /**
     * Adds an UNDEFINED-type field encoded in the directory's own byte order. TiffOutputDirectory
     * keeps that order in a private field, so it is read by reflection. Callers remove any
     * existing field with the same tag first, through their removal lists or an explicit
     * removeField.
     */
    static void addUndefinedTypeTag(
            @NonNull final TiffOutputDirectory tiffOutputDirectory,
            @NonNull final TagInfoUndefineds tagInfo,
            @NonNull final byte... bytes
    )
            throws ImagingException, IllegalAccessException, NoSuchFieldException {
        // Only tags with a positive fixed length are checked; for example, a four-byte tag given
        // three bytes throws here before anything is added.
        if (tagInfo.length > 0 && tagInfo.length != bytes.length) {
            throw new ImagingException("Tag expects " + tagInfo.length + " value(s)," +
                    " not " + bytes.length + " " + tagInfo.toString());
        }

        ByteOrder byteOrder;
        try {
            // Depends on the library keeping a field named byteOrder; if it is missing or
            // inaccessible the exception is printed and rethrown to the caller.
            final Field field = TiffOutputDirectory.class.getDeclaredField("byteOrder");
            field.setAccessible(true);
            byteOrder = (ByteOrder) field.get(tiffOutputDirectory);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
            throw e;
        }
        final byte[] bytesField = tagInfo.encodeValue(byteOrder, bytes);
        // The value count recorded is the number of input bytes, which for UNDEFINED data equals
        // the encoded length.
        tiffOutputDirectory.add(new TiffOutputField(tagInfo.tag, tagInfo, AbstractFieldType.UNDEFINED, bytes.length, bytesField));

    }

    /**
     * Light editor: removes PrintIM, optionally MakerNote, and any TIFF tag whose IPTC counterpart
     * is being changed. It then rewrites GPSVersionID and keeps the original directory structure.
     */
    static class SimpleExifEditor extends AbstractExifEditor {

        @NonNull
        private static List<TagInfo> getRemoveIptcDiffTagList(@Nullable final Set<IptcTag> changeIptcTagSet) {
            final List<Pair<IptcTag, TagInfo>> iptcTagDiffTagList = new ArrayList<Pair<IptcTag, TagInfo>>() {{
                add(new Pair<>(IptcTag.DESCRIPTION_CAPTION, TiffTagConstants.TIFF_TAG_IMAGE_DESCRIPTION));
                add(new Pair<>(IptcTag.CREATOR_PHOTOGRAPHER, TiffTagConstants.TIFF_TAG_ARTIST));
                add(new Pair<>(IptcTag.COPYRIGHT, TiffTagConstants.TIFF_TAG_COPYRIGHT));
            }};
            final List<TagInfo> result = new ArrayList<>();
            if (changeIptcTagSet != null && !changeIptcTagSet.isEmpty()) {
                for (final Pair<IptcTag, TagInfo> iptcTagTagInfoPair : iptcTagDiffTagList) {
                    if (changeIptcTagSet.contains(iptcTagTagInfoPair.first)) {
                        result.add(iptcTagTagInfoPair.second);
                    }
                }
            }
            return result;
        }

        /**
         * PrintIM is always removed from the 0th IFD, followed by the tags mirrored by the changed
         * IPTC fields.
         */
        @Override
        List<TagInfo> getRemove0thTagList(@Nullable final Set<IptcTag> changeIptcTagSet) {
            final List<TagInfo> result = new ArrayList<TagInfo>() {{
                // Printイメージマッチング
                add(ExifTagConstants.EXIF_TAG_PRINT_IM);

            }};
            result.addAll(getRemoveIptcDiffTagList(changeIptcTagSet));
            return result;
        }

        @Override
        List<TagInfo> getRemoveExifTagList(boolean isMakerNoteRemove) {
            // Empty list unless MakerNote removal is requested, leaving the Exif IFD otherwise
            // untouched.
            return new ArrayList<TagInfo>(){{
                if (isMakerNoteRemove) {
                    // ベンダー属性
                    add(ExifTagConstants.EXIF_TAG_MAKER_NOTE);          // タグ 0x927c
                }
            }};
        }

        @Override
        List<TagInfo> getRemoveGpsTagList() {
            // GPSVersionID is removed here and added back with the fixed value in editGpsIFD.
            return new ArrayList<TagInfo>() {{
                // GPSバージョンID
                add(GpsTagConstants.GPS_TAG_GPS_VERSION_ID);             // タグ 0x0000
            }};
        }

        @Override
        List<TagInfo> getRemove1stTagList(@Nullable final Set<IptcTag> changeIptcTagSet) {
            // The 1st IFD loses the same IPTC-mirrored tags as the 0th IFD, so neither directory
            // keeps the old value.
            return getRemoveIptcDiffTagList(changeIptcTagSet);
        }

        @NonNull
        @Override
        public TiffOutputSet editOutputSet(@NonNull final TiffOutputSet outputSet) throws ImagingException, IOException {

            final TiffOutputDirectory gpsDirectory = outputSet.getGpsDirectory();
            if (gpsDirectory != null) {
                editGpsIFD(gpsDirectory);
            }
            return outputSet;
        }

        private void editGpsIFD(@NonNull final TiffOutputDirectory gpsDir)
                throws ImagingException {
            gpsDir.add(GpsTagConstants.GPS_TAG_GPS_VERSION_ID, GPS_TAG_GPS_VERSION_ID_VALUE);
        }
    }

    /**
     * Editor for a cropped image. editBefore records the source's current width, height and a
     * fresh thumbnail, and editOutputSet rebuilds the output from the 0th, Exif, GPS,
     * Interoperability and 1st directories, refilling fields stripped by the removal lists.
     */
    static class CropExifEditor extends AbstractExifEditor {

        /**
         * Target length of the thumbnail's longer side, in pixels.
         */
        private static final int THUMB_SIZE = 160;     // サムネイルサイズ
        private static final int THUMB_QUALITY = 90;   // サムネイル品質
        /**
         * Initial capacity of the JPEG output buffer; the buffer grows if the thumbnail is larger.
         */
        private static final int THUMB_BUF_SIZE = 8 * 1024;

        /**
         * Source dimensions from editBefore; they stay 0 if image info could not be read and are
         * written as PixelXDimension and PixelYDimension.
         */
        private int mWidth = 0;
        private int mHeight = 0;
        /**
         * Thumbnail built in editBefore; when null, editOutputSet leaves out the 1st IFD entirely.
         */
        @Nullable
        private JpegImageData mJpegImageData = null;

        @Nullable
        private static Bitmap loadScaleSizeBitmap(
                @NonNull final Context context,
                @NonNull final ContentResolver cr,
                @NonNull final Uri src,
                final int scale_size
        ) throws IOException {
            final int inSampleSize = calculateInSampleSize(context, src, scale_size);
            Bitmap srcBitmap;
            try (final InputStream srcISt = cr.openInputStream(src)) {
                if (srcISt == null) {
                    throw new IOException("src open failed.");
                }
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // calculateInSampleSize starts at 1 and only doubles, so the option is always set
                // here.
                if (inSampleSize > 0) {
                    options.inSampleSize = inSampleSize;
                }
                srcBitmap = BitmapFactory.decodeStream(new BufferedInputStream(srcISt), null, options);
            }
            // An undecodable stream yields null, which createThumbnail turns into no thumbnail.
            if (srcBitmap == null) {
                return null;
            }
            final int bmp_width = srcBitmap.getWidth();
            final int bmp_height = srcBitmap.getHeight();
            // 長辺をscale_sizeに合わせる
            int scaleWidth;
            int scaleHeight;
            // Portrait images fit the height; landscape and square images fit the width. Integer
            // division truncates the shorter side.
            if (bmp_width < bmp_height) {
                scaleWidth = bmp_width * scale_size / bmp_height;
                scaleHeight = scale_size;
            } else {
                scaleWidth = scale_size;
                scaleHeight = bmp_height * scale_size / bmp_width;
            }
            return Bitmap.createScaledBitmap(srcBitmap, scaleWidth, scaleHeight, true);
        }

        /**
         * 画像ファイルから指定のサイズとなる縮小率を算出
         */
        public static int calculateInSampleSize(
                @NonNull final Context context,
                @NonNull final Uri fileUri,
                final int maxLength
        ) throws IOException {
            final BitmapFactory.Options o = new BitmapFactory.Options();
            // サイズのみ取得
            o.inJustDecodeBounds = true;
            try (final InputStream inputStreamRead = context.getContentResolver().openInputStream(fileUri)) {
                BitmapFactory.decodeStream(inputStreamRead, null, o);
            }
            int scale = 1; // 元画像からの縮小率
            // Doubles until both divided sides fit. For 4096x3072 and 160: 4096/16 = 256 is still
            // too large, while 4096/32 = 128 and 3072/32 = 96 both fit, so the result is 32.
            while (((o.outWidth / scale > maxLength) ||
                    (o.outHeight / scale > maxLength))) {
                scale *= 2;
            }
            return scale;
        }

        @Nullable
        private static JpegImageData createThumbnail(
                @Nullable final Bitmap thumbnail
        ) throws IOException {
            JpegImageData result = null;
            if (thumbnail != null) {
                try(ByteArrayOutputStream bos= new ByteArrayOutputStream(THUMB_BUF_SIZE)) {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, THUMB_QUALITY, bos);
                    bos.flush();
                    final byte[] thumbData = bos.toByteArray();
                    result = new JpegImageData(0, thumbData.length, thumbData);
                } finally {
                    // The bitmap is recycled even when compression throws, so callers must not use
                    // it afterwards.
                    thumbnail.recycle();
                }

            }
            return result;
        }

        @Override
        List<TagInfo> getRemove0thTagList(@Nullable final Set<IptcTag> changeIptcTagSet) {
            // TransferFunction and PrintIM are dropped. YCbCrPositioning is dropped here and
            // rewritten as 1 in edit0thIFD, so the output never keeps the source value.
            return new ArrayList<TagInfo>() {
                {
                    // 0x012D TransferFunction
                    add(TiffTagConstants.TIFF_TAG_TRANSFER_FUNCTION);
                    // 0x0213 YCbCrPositioning
                    add(TiffTagConstants.TIFF_TAG_YCBCR_POSITIONING);
                    // 0xC4A5 PrintIMマッチング
                    add(ExifTagConstants.EXIF_TAG_PRINT_IM);

                }
            };
        }

        @Override
        List<TagInfo> getRemoveExifTagList(boolean isMakerNoteRemove) {
            // Strips tags tied to the source image's pixels and layout. ComponentsConfiguration,
            // FlashpixVersion, CompositeImage and the pixel dimensions are added back with fixed
            // or measured values in editExifIFD; the rest are simply dropped.
            return new ArrayList<TagInfo>(){{
                // COMPONENTS CONFIGURATION
                add(ExifTagConstants.EXIF_TAG_COMPONENTS_CONFIGURATION);            // タグ 0x9101
                add(ExifTagConstants.EXIF_TAG_COMPRESSED_BITS_PER_PIXEL);           // タグ 0x9102
                // Subject Area
                add(ExifTagConstants.EXIF_TAG_SUBJECT_AREA);                        // タグ 0x9214
                // Flashpixのバージョン
                add(ExifTagConstants.EXIF_TAG_FLASHPIX_VERSION);                    // タグ 0xa000
                // PixelXDimension
                add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH);                    // タグ 0xa002
                // PixelYDimension
                add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH);                   // タグ 0xa003
                // Spatial Frequency Response
                add(ExifTagConstants.EXIF_TAG_SPATIAL_FREQUENCY_RESPONSE_2);        // タグ 0xa20c
                // Focal Plane XResolution
                add(ExifTagConstants.EXIF_TAG_FOCAL_PLANE_XRESOLUTION_EXIF_IFD);    // タグ 0xa20e
                // Focal Plane YResolution
                add(ExifTagConstants.EXIF_TAG_FOCAL_PLANE_YRESOLUTION_EXIF_IFD);    // タグ 0xa20f
                // Focal Plane ResolutionUnit
                add(ExifTagConstants.EXIF_TAG_FOCAL_PLANE_RESOLUTION_UNIT_EXIF_IFD);// タグ 0xa210
                // Subject Location
                add(ExifTagConstants.EXIF_TAG_SUBJECT_LOCATION);                    // タグ 0xa214
                // CompositeImage
                add(ExifEdit.EXIF_TAG_COMPOSITE_IMAGE);                          // タグ 0xa460
                // SourceImageNumberOfCompositeImage
                add(ExifEdit.EXIF_TAG_SOURCE_IMAGE_NUMBER_OF_COMPOSITE_IMAGE);   // タグ 0xa461
                // SourceExposureTimesOfCompositeImage
                add(ExifEdit.EXIF_TAG_SOURCE_EXPOSURE_TIMES_OF_COMPOSITE_IMAGE); // タグ 0xa462

                if (isMakerNoteRemove) {
                    // ベンダー属性
                    add(ExifTagConstants.EXIF_TAG_MAKER_NOTE);          // タグ 0x927c
                }
            }};
        }

        @Override
        List<TagInfo> getRemove1stTagList(@Nullable final Set<IptcTag> changeIptcTagSet) {
            // YCbCrPositioning is stripped and rewritten as 1 in edit1stIFD.
            return new ArrayList<TagInfo>() {{
                // YCbCr Positioning
                add(TiffTagConstants.TIFF_TAG_YCBCR_POSITIONING);     // タグ 0x213
            }};
        }

        @Override
        List<TagInfo> getRemoveGpsTagList() {
            return new ArrayList<TagInfo>() {{
                // GPSバージョンID
                add(GpsTagConstants.GPS_TAG_GPS_VERSION_ID);         // タグ 0x0000
            }};
        }


        @Override
        public void editBefore(@NonNull final Context context, @NonNull final ContentResolver cr, @NonNull final Uri src)
                throws ImagingException, IOException {
            // Exif修正専用のデータ退避を行う
            // 縦横サイズ
            try (final InputStream srcISt = cr.openInputStream(src)) {
                if (srcISt == null) {
                    throw new IOException("src open failed.");
                }
                // A null result leaves mWidth and mHeight unchanged: 0 on a fresh instance,
                // otherwise the values from an earlier edit.
                final ImageInfo imageInfo = Imaging.getImageInfo(srcISt, null);
                if (imageInfo != null) {
                    mWidth = imageInfo.getWidth();
                    mHeight = imageInfo.getHeight();
                }
            }
            // サムネイルイメージ
            mJpegImageData = ExifEdit.CropExifEditor.createThumbnail(loadScaleSizeBitmap(context, cr, src, THUMB_SIZE));

        }

        /**
         * Builds a new set holding only the directories handled below, each edited first and then
         * moved over as the same object; any other directory in the input set is not carried into
         * the output.
         */
        @NonNull
        @Override
        public TiffOutputSet editOutputSet(@NonNull final TiffOutputSet inputOutputSet) throws ImagingException, IOException {
            final TiffOutputSet outputSet = new TiffOutputSet();
            final TiffOutputDirectory tiffdir0 = inputOutputSet.getRootDirectory();
            if (tiffdir0 != null) {
                edit0thIFD(tiffdir0);
                outputSet.addDirectory(tiffdir0);
            }

            final TiffOutputDirectory tiffdir1 = inputOutputSet.getExifDirectory();
            if (tiffdir1 != null) {
                editExifIFD(tiffdir1);
                outputSet.addDirectory(tiffdir1);
            }
            final TiffOutputDirectory gpsDir = inputOutputSet.getGpsDirectory();
            if (gpsDir != null) {
                editGpsIFD(gpsDir);
                outputSet.addDirectory(gpsDir);
            }

            // InteroperabilityDirectoryはそのまま設定
            final TiffOutputDirectory tiffdir3 = inputOutputSet.getInteroperabilityDirectory();
            if (tiffdir3 != null) {
                outputSet.addDirectory(tiffdir3);
            }

            // The 1st IFD is kept only when a new thumbnail exists, so the source's old thumbnail
            // never survives. A source without a 1st IFD gets no thumbnail either.
            final TiffOutputDirectory tiffdir4 = inputOutputSet.findDirectory(1);
            if (mJpegImageData != null && tiffdir4 != null) {
                edit1stIFD(tiffdir4);
                outputSet.addDirectory(tiffdir4);
            }
            return outputSet;
        }

        private void edit0thIFD(@NonNull final TiffOutputDirectory tiffdir)
                throws ImagingException {
            // YCbCrPositioning (1 or 2)
            tiffdir.add(TiffTagConstants.TIFF_TAG_YCBCR_POSITIONING, (short)1); // 0x0213


        }

        private void editExifIFD(@NonNull final TiffOutputDirectory exifDir)
                throws ImagingException {

            // All three additions share one try: if reflection fails on the first tag, the later
            // ones in this block are skipped as well. The pixel dimensions below are still
            // written.
            try {

                // COMPONENTS CONFIGURATION
                ExifEdit.addUndefinedTypeTag(exifDir,
                        ExifEdit.EXIF_TAG_COMPONENTS_CONFIGURATION,
                        ExifEdit.EXIF_TAG_COMPONENTS_CONFIGURATION_VALUE);            // タグ 0x9101

                // Flashpixのバージョン
                ExifEdit.addUndefinedTypeTag(exifDir,
                        ExifEdit.EXIF_TAG_FLASHPIX_VERSION,
                        ExifEdit.EXIF_TAG_FLASHPIX_VERSION_VALUE);                    // タグ 0xa000
                // CompositeImage
                exifDir.add(ExifEdit.EXIF_TAG_COMPOSITE_IMAGE, (short) 0);            // タグ 0xa460
            } catch (IllegalAccessException | NoSuchFieldException e) {
                e.printStackTrace();
            }
            // PixelXDimension
            exifDir.add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH, (short)mWidth);     // タグ 0xa002
            // PixelYDimension
            exifDir.add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH, (short)mHeight);   // タグ 0xa003


        }

        private void editGpsIFD(@NonNull final TiffOutputDirectory gpsDir)
                throws ImagingException {
            // Same rewrite of GPSVersionID as in the other editors.
            gpsDir.add(GpsTagConstants.GPS_TAG_GPS_VERSION_ID, GPS_TAG_GPS_VERSION_ID_VALUE);
        }

        private void edit1stIFD(@NonNull final TiffOutputDirectory tiffdir)
                throws ImagingException {
            // サムネイルとYCbCr Positioning
            tiffdir.setJpegImageData(mJpegImageData);
            tiffdir.add(TiffTagConstants.TIFF_TAG_YCBCR_POSITIONING, (short)1);   // タグ 0x213
        }


    }

    /**
     * Editor for a resized image: it records the new dimensions and rewrites the same 0th and Exif
     * fields as CropExifEditor. It passes the 1st IFD through untouched, with no thumbnail
     * regeneration.
     */
    static class ResizeExifEditor extends AbstractExifEditor {

        /**
         * Filled by editBefore from the source's image info and written as PixelXDimension and
         * PixelYDimension.
         */
        private int mWidth = 0;
        private int mHeight = 0;

        @Override
        List<TagInfo> getRemove0thTagList(@Nullable final Set<IptcTag> changeIptcTagSet) {
            // Same 0th IFD removals as CropExifEditor; YCbCrPositioning is rewritten as 1 in
            // edit0thIFD.
            return new ArrayList<TagInfo>() {{
                // 0x012D TransferFunction
                add(TiffTagConstants.TIFF_TAG_TRANSFER_FUNCTION);
                // 0x0213 YCbCrPositioning
                add(TiffTagConstants.TIFF_TAG_YCBCR_POSITIONING);
                // Printイメージマッチング
                add(ExifTagConstants.EXIF_TAG_PRINT_IM);

            }};
        }

        @Override
        List<TagInfo> getRemoveExifTagList(boolean isMakerNoteRemove) {
            return new ArrayList<TagInfo>(){{
                // COMPONENTS CONFIGURATION
                add(ExifTagConstants.EXIF_TAG_COMPONENTS_CONFIGURATION);            // タグ 0x9101
                add(ExifTagConstants.EXIF_TAG_COMPRESSED_BITS_PER_PIXEL);           // タグ 0x9102
                // Subject Area
                add(ExifTagConstants.EXIF_TAG_SUBJECT_AREA);                        // タグ 0x9214
                // Flashpixのバージョン
                add(ExifTagConstants.EXIF_TAG_FLASHPIX_VERSION);                    // タグ 0xa000
                // PixelXDimension
                add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH);                    // タグ 0xa002
                // PixelYDimension
                add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH);                   // タグ 0xa003
                // Spatial Frequency Response
                add(ExifTagConstants.EXIF_TAG_SPATIAL_FREQUENCY_RESPONSE_2);        // タグ 0xa20c
                // Focal Plane XResolution
                add(ExifTagConstants.EXIF_TAG_FOCAL_PLANE_XRESOLUTION_EXIF_IFD);    // タグ 0xa20e
                // Focal Plane YResolution
                add(ExifTagConstants.EXIF_TAG_FOCAL_PLANE_YRESOLUTION_EXIF_IFD);    // タグ 0xa20f
                // Focal Plane ResolutionUnit
                add(ExifTagConstants.EXIF_TAG_FOCAL_PLANE_RESOLUTION_UNIT_EXIF_IFD);// タグ 0xa210
                // Subject Location
                add(ExifTagConstants.EXIF_TAG_SUBJECT_LOCATION);                    // タグ 0xa214
                // CompositeImage
                add(ExifEdit.EXIF_TAG_COMPOSITE_IMAGE);                          // タグ 0xa460
                // SourceImageNumberOfCompositeImage
                add(ExifEdit.EXIF_TAG_SOURCE_IMAGE_NUMBER_OF_COMPOSITE_IMAGE);   // タグ 0xa461
                // SourceExposureTimesOfCompositeImage
                add(ExifEdit.EXIF_TAG_SOURCE_EXPOSURE_TIMES_OF_COMPOSITE_IMAGE); // タグ 0xa462

                if (isMakerNoteRemove) {
                    // ベンダー属性
                    add(ExifTagConstants.EXIF_TAG_MAKER_NOTE);          // タグ 0x927c
                }

            }};
        }

        @Override
        List<TagInfo> getRemove1stTagList(@Nullable final Set<IptcTag> changeIptcTagSet) {
            // Null makes removeTag skip the 1st IFD, so no tag is removed there.
            return null;
        }

        @Override
        List<TagInfo> getRemoveGpsTagList() {
            return new ArrayList<TagInfo>() {{
                // GPSバージョンID
                add(GpsTagConstants.GPS_TAG_GPS_VERSION_ID);          // タグ 0x0000
            }};
        }

        @Override
        public void editBefore(
                @NonNull final Context context,
                @NonNull final ContentResolver cr,
                @NonNull final Uri src
        ) throws
                ImagingException, IOException {
            // Exif修正専用のデータ退避を行う
            // 縦横サイズ
            try (final InputStream srcISt = cr.openInputStream(src)) {
                if (srcISt == null) {
                    throw new IOException("src open failed.");
                }
                final ImageInfo imageInfo = Imaging.getImageInfo(srcISt, null);
                if (imageInfo != null) {
                    mWidth = imageInfo.getWidth();
                    mHeight = imageInfo.getHeight();
                }
            }
        }

        @NonNull
        @Override
        public TiffOutputSet editOutputSet(@NonNull final TiffOutputSet inputOutputSet) throws ImagingException, IOException {
            // Same rebuild as in CropExifEditor, except the 1st IFD is copied whenever present,
            // keeping the source thumbnail.
            final TiffOutputSet outputSet = new TiffOutputSet();
            final TiffOutputDirectory tiffdir0 = inputOutputSet.getRootDirectory();
            if (tiffdir0 != null) {
                edit0thIFD(tiffdir0);
                outputSet.addDirectory(tiffdir0);
            }

            final TiffOutputDirectory tiffdir1 = inputOutputSet.getExifDirectory();
            if (tiffdir1 != null) {
                editExifIFD(tiffdir1);
                outputSet.addDirectory(tiffdir1);
            }

            final TiffOutputDirectory gpsDir = inputOutputSet.getGpsDirectory();
            if (gpsDir != null) {
                editGpsIFD(gpsDir);
                outputSet.addDirectory(gpsDir);
            }

            // InteroperabilityDirectoryはそのまま設定
            final TiffOutputDirectory tiffdir3 = inputOutputSet.getInteroperabilityDirectory();
            if (tiffdir3 != null) {
                outputSet.addDirectory(tiffdir3);
            }

            // 1st IFDはそのまま設定
            final TiffOutputDirectory tiffdir4 = inputOutputSet.findDirectory(1);
            if (tiffdir4 != null) {
                outputSet.addDirectory(tiffdir4);
            }
            return outputSet;
        }

        private void edit0thIFD(@NonNull final TiffOutputDirectory tiffdir)
                throws ImagingException {
            // YCbCrPositioning (1 or 2)
            tiffdir.add(TiffTagConstants.TIFF_TAG_YCBCR_POSITIONING, (short)1); // 0x0213
        }

        private void editExifIFD(@NonNull final TiffOutputDirectory exifDir)
                throws ImagingException {

            // Reflection failure skips the remaining additions in this block, but the dimensions
            // below are still written.
            try {

                // COMPONENTS CONFIGURATION
                ExifEdit.addUndefinedTypeTag(exifDir,
                        ExifEdit.EXIF_TAG_COMPONENTS_CONFIGURATION,
                        ExifEdit.EXIF_TAG_COMPONENTS_CONFIGURATION_VALUE);            // タグ 0x9101

                // Flashpixのバージョン
                ExifEdit.addUndefinedTypeTag(exifDir,
                        ExifEdit.EXIF_TAG_FLASHPIX_VERSION,
                        ExifEdit.EXIF_TAG_FLASHPIX_VERSION_VALUE);                    // タグ 0xa000
                // CompositeImage
                exifDir.add(ExifEdit.EXIF_TAG_COMPOSITE_IMAGE, (short) 0);            // タグ 0xa460
            } catch (IllegalAccessException | NoSuchFieldException e) {
                e.printStackTrace();
            }
            // PixelXDimension
            exifDir.add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH, (short)mWidth);     // タグ 0xa002
            // PixelYDimension
            exifDir.add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH, (short)mHeight);   // タグ 0xa003


        }

        private void editGpsIFD(@NonNull final TiffOutputDirectory gpsDir)
                throws ImagingException {
            // Same fixed GPSVersionID as the other editors.
            gpsDir.add(GpsTagConstants.GPS_TAG_GPS_VERSION_ID, GPS_TAG_GPS_VERSION_ID_VALUE);
        }

    }

    /**
     * Template for the edit flow: subclasses supply removal lists and a final editOutputSet step,
     * and may override editBefore to capture data from the source first.
     */
    abstract static class AbstractExifEditor {

        private static final int FILE_COPY_BUF_SIZE = 8 * 1024;

        /**
         * Does nothing when the directory or the list is null, which is how a missing 1st IFD or a
         * null 1st-IFD list is tolerated.
         */
        static void removeTag(
                @Nullable final TiffOutputDirectory outputDirectory,
                @Nullable final List<TagInfo> removeTagList
        ) {
            if (outputDirectory != null
                    && removeTagList != null) {
                for (final TagInfo item : removeTagList) {
                    outputDirectory.removeField(item);
                }
            }
        }

        /**
         * Copies until read returns -1. The final flush matters because callers wrap the
         * destination in a BufferedOutputStream that is never closed itself.
         */
        private static void copyStream(@NonNull final InputStream in, @NonNull final OutputStream out) throws IOException {
            final byte[] buf = new byte[FILE_COPY_BUF_SIZE];
            while (true) {
                final int num = in.read(buf);
                if (num < 0) {
                    break;
                }
                out.write(buf, 0, num);
            }
            out.flush();
        }

        /**
         * Compares the source's ExifVersion, read from the original metadata rather than the
         * output set, with SUPPORTED_EXIF_VERSION. Only a newer source version is replaced. A
         * missing field counts as 0 and is left alone; non-digit bytes make Integer.parseInt throw
         * NumberFormatException out of edit.
         */
        private static void editExifVersion(
                @Nullable final TiffImageMetadata srcMetaData,
                @Nullable final TiffOutputSet outputSet
        ) throws ImagingException {
            if (srcMetaData != null
                    && outputSet != null) {
                TiffOutputDirectory exif = outputSet.getExifDirectory();
                if (exif == null) {
                    return;
                }
                final byte[] exifVersionByteArray = (byte[]) srcMetaData.getFieldValue(ExifEdit.EXIF_TAG_EXIF_VERSION);
                final int srcExifVersion = exifVersionByteArray != null
                        ? Integer.parseInt(new String(exifVersionByteArray,
                        StandardCharsets.US_ASCII))
                        : 0;
                final int supportedExifVersion = Integer.parseInt(new String(ExifEdit.SUPPORTED_EXIF_VERSION, StandardCharsets.US_ASCII));
                // ExifVersionがサポートバージョンより高い場合、サポートしているバージョン値を書き換え用OutputSetに設定
                if (supportedExifVersion < srcExifVersion) {
                    try {
                        // Removing first keeps the directory from holding two ExifVersion entries.
                        exif.removeField(ExifEdit.EXIF_TAG_EXIF_VERSION);                 //  0x9000
                        addUndefinedTypeTag(exif,
                                ExifEdit.EXIF_TAG_EXIF_VERSION,
                                ExifEdit.SUPPORTED_EXIF_VERSION);

                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Exifを編集して出力する
         * Exifがない場合はそのまま出力
         *
         * @param context         Context
         * @param cr              ContentResolver
         * @param src             オリジナル
         * @param dst             Exif編集後の出力先
         * @param changeIptcTagSet 変更IPTCTag(nullは変更なし)
         * @param isMakerNoteRemove MakerNoteを削除する場合は、true
         */
        void edit(
                @NonNull final Context context,
                @NonNull final ContentResolver cr,
                @NonNull final Uri src,
                @NonNull final Uri dst,
                @Nullable final Set<IptcTag> changeIptcTagSet,
                final boolean isMakerNoteRemove
        )
                throws IOException, ImagingException {
            // Remains null when the source is not a JPEG, has no Exif, or yields no output set;
            // the source is then copied unchanged.
            TiffOutputSet outputSet = null;
            // Exif情報取得
            {
                TiffImageMetadata imageMetadata = null;
                // The source Uri is opened several times (here, in editBefore and for the final
                // rewrite), so it must be readable more than once.
                try (final InputStream srcISt = cr.openInputStream(src)) {
                    if (srcISt == null) {
                        throw new IOException("src open failed.");
                    }
                    final ImageMetadata metadata = Imaging.getMetadata(srcISt, null);
                    // Other metadata types are ignored, so non-JPEG sources fall through to the
                    // plain copy.
                    if (metadata instanceof JpegImageMetadata) {
                        imageMetadata = ((JpegImageMetadata) metadata).getExif();
                    }
                }
                // 不要なExif情報を排除
                if (imageMetadata != null) {
                    outputSet = imageMetadata.getOutputSet();
                    if (outputSet != null) {
                        // 事前処理
                        editBefore(context, cr, src);

                        // 0th, Exif, GPS, 1st directoryから不要タグを削除
                        removeTag(outputSet.getRootDirectory(), getRemove0thTagList(changeIptcTagSet));
                        // Each removal list comes from the subclass; GPS and 1st directories may
                        // be absent, in which case removeTag does nothing.
                        removeTag(outputSet.getExifDirectory(), getRemoveExifTagList(isMakerNoteRemove));
                        removeTag(outputSet.getGpsDirectory(), getRemoveGpsTagList());
                        removeTag(outputSet.findDirectory(1), getRemove1stTagList(changeIptcTagSet));

                        // ExifVersionがサポートされているバージョンを超えている場合はサポートされているVersionを書き込む
                        editExifVersion(imageMetadata, outputSet);
                        // 事後処理
                        outputSet = editOutputSet(outputSet);
                    }
                }
            }
            // A fresh source stream is needed because the first one was consumed by metadata
            // parsing.
            try (final InputStream srcISt = cr.openInputStream(src);
                 final OutputStream dstOut = cr.openOutputStream(dst)) {
                if (srcISt == null || dstOut == null) {
                    throw new IOException("src or dst open failed.");
                }
                if (outputSet != null) {
                    // exifをセットした設定で出力
                    final ExifRewriter exifRewriter = new ExifRewriter();
                    // Writes the source JPEG to the destination with its Exif segment replaced by
                    // outputSet, leaving the compressed image data as it was.
                    exifRewriter.updateExifMetadataLossless(srcISt, dstOut, outputSet);
                } else {
                    // Exifなしでスルー出力
                    copyStream(new BufferedInputStream(srcISt), new BufferedOutputStream(dstOut));
                }
                // Both streams are closed by try-with-resources after this flush, even when the
                // rewrite throws.
                dstOut.flush();
            }
        }

        /**
         * Default hook does nothing; SimpleExifEditor relies on this.
         */
        void editBefore(
                @NonNull final Context context,
                @NonNull final ContentResolver cr,
                @NonNull final Uri src
        )
                throws ImagingException, IOException {

        }

        @NonNull
        abstract List<TagInfo> getRemove0thTagList(@Nullable Set<IptcTag> changeIptcTagSet);

        @NonNull
        abstract List<TagInfo> getRemoveExifTagList(boolean isMakerNoteRemove);

        @NonNull
        abstract List<TagInfo> getRemoveGpsTagList();

        /**
         * The only removal list allowed to be null; removeTag treats null as nothing to remove.
         */
        @Nullable
        abstract List<TagInfo> getRemove1stTagList(@Nullable Set<IptcTag> changeIptcTagSet);

        /**
         * Receives the set after removals and the version cap; the returned set, whether new or
         * the same object, is what gets written.
         */
        @NonNull
        abstract TiffOutputSet editOutputSet(@NonNull TiffOutputSet tiffOutputSet)
                throws ImagingException, IOException;

    }

}
