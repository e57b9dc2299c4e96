/*
 * Rewrites JPEG metadata through an Android ContentResolver, either by replacing the XMP
 * InstanceID of an image in place or by copying a source JPEG to a destination while rewriting its
 * header segments. In edit, a subclass supplies a JpegSegmentManager holding the parsed segments.
 * The APP2 MPF segment is dropped, and when IPTC data is given, the new values are merged into the
 * APP1 XMP segment and into the IPTC-NAA record of the APP13 Photoshop segment. The output is SOI,
 * every kept segment, then the untouched rest of the source stream. The subclasses differ only in
 * where the segments come from and whether the EXIF capture date is copied into the IPTC data
 * first.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.options.SerializeOptions;
import com.nmote.iim4j.IIM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.imaging.ImagingException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.formats.jpeg.xmp.JpegXmpRewriter;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;

/**
 * Holds only the nested editor classes; the private constructor keeps it from being instantiated.
 */
class IptcEdit {

    private IptcEdit() {
    }

    /**
     * Subclasses must supply getSegmentManager and may override the updateIptcData hook, which
     * edit calls before it reads the old metadata.
     */
    static abstract class AbstractIptcEditor {

        /**
         * Returns the new InstanceID on success, or null if the source cannot be opened or any
         * step throws; exceptions are logged, never rethrown. The JPEG is rewritten with
         * JpegXmpRewriter from the XMP that Imaging extracts, with only the xmpMM InstanceID
         * property changed.
         */
        String updateInstanceId(
                @NonNull ContentResolver resolver, @NonNull Uri uri) {
            // The same uri is opened for writing only after it has been read. The whole source is
            // buffered in memory before anything is written to dst.
            try (InputStream src = resolver.openInputStream(uri)) {

                // A null stream from the resolver means the provider could not open the uri.
                if (src == null) {
                    Log.w("updateInstanceId", "src open failed.");
                    return null;
                }

                // Receives the whole rewritten JPEG, not just the XMP packet.
                ByteArrayOutputStream xmpBaos = new ByteArrayOutputStream();
                byte[] srcBytes = readStream(src);
                XMPMeta xmpMeta = XMPMetaFactory.parseFromString(Imaging.getXmpXml(srcBytes));
                // A fresh random id each call, e.g. "urn:uuid:" followed by the 36-character UUID
                // text.
                String instanceId = "urn:uuid:" + UUID.randomUUID().toString();
                xmpMeta.setProperty("http://ns.adobe.com/xap/1.0/mm/", "InstanceID", instanceId);
                // Default SerializeOptions are used for the packet that replaces the old one.
                byte[] serializedXmp = XMPMetaFactory.serializeToBuffer(xmpMeta, new SerializeOptions());
                new JpegXmpRewriter().updateXmpXml(
                        new ByteArrayInputStream(srcBytes),
                        xmpBaos,
                        new String(serializedXmp));

                try (OutputStream dst = resolver.openOutputStream(uri)) {
                    writeStream(dst, xmpBaos.toByteArray());
                }
                // Reached only after the rewritten bytes were written and flushed to the uri.
                return instanceId;
            } catch (Exception e) {
                Log.w("updateInstanceId", "update failed." + e);
            }
            return null;
        }

        /**
         * Must return the segments to be written, and must leave jpegIs positioned at the start of
         * the remaining image data, because edit copies whatever is left in jpegIs after the
         * segments.
         */
        abstract @NonNull JpegSegmentManager getSegmentManager(
                @NonNull ContentResolver resolver,
                @NonNull Uri uri,
                @NonNull DataInputStream jpegIs) throws IOException;

        /**
         * Default hook does nothing; it runs before the old XMP is read, so an override can fill
         * fields of iptcData that the later steps consume.
         */
        void updateIptcData(@NonNull JpegSegmentManager segmentManager, @NonNull IptcData iptcData)
                throws IOException, ImagingException {}

        /**
         * Returns the tags reported by IptcData.getDiffIptcValue between the old XMP values and
         * iptcData, or an empty set when iptcData is null. targetPostcard decides whether a
         * missing APP13 IPTC record is created. Any failure propagates, and both streams are
         * closed by the try-with-resources.
         */
        @NonNull Set<IptcTag> edit(
                int targetPostcard,
                @NonNull ContentResolver resolver,
                @NonNull Uri uri,
                @NonNull Uri src,
                @NonNull Uri dst,
                @Nullable IptcData iptcData)
                throws IOException, ImagingException, XMPException {

            Set<IptcTag> removedTagSet;
            try (InputStream is = resolver.openInputStream(src);
                 OutputStream os = resolver.openOutputStream(dst)) {

                // Either null stream aborts with IOException; the one that did open is still
                // closed.
                if (is == null || os == null) {
                    throw new IOException("src or dst open failed.");
                }

                DataInputStream jpegIs = new DataInputStream(new BufferedInputStream(is));
                DataOutputStream jpegOs = new DataOutputStream(new BufferedOutputStream(os));
                // All header segments are parsed before anything is written to dst.
                JpegSegmentManager segmentManager = getSegmentManager(resolver, uri, jpegIs);
                // APP2 (MPF)
                segmentManager.removeSegment(
                        0xFFE2, JpegSegmentManager.MPF_IDENTIFIER);

                // Order matters: the hook runs first so iptcData carries any EXIF date, and the
                // old values are read out before updateApp1XmpSegment writes iptcData into the
                // same IptcMeta, so the diff compares file values against new ones.
                if (iptcData != null) {
                    updateIptcData(segmentManager, iptcData);
                    IptcMeta oldIptcMeta = getIptcMeta(segmentManager);
                    oldIptcMeta.updateInstanceId();
                    removedTagSet = IptcData.getDiffIptcValue(oldIptcMeta.createIptcData(), iptcData);
                    updateApp1XmpSegment(segmentManager, oldIptcMeta, iptcData);
                    updateApp13PhotoshopSegment(targetPostcard, segmentManager, iptcData);
                } else {
                    // With no IPTC data, the segments are copied as read, apart from the removed
                    // MPF segment.
                    removedTagSet = new HashSet<>();
                }

                // Output order is SOI marker, every kept segment, then the image data left in
                // jpegIs.
                JpegWriter writer = new JpegWriter(jpegOs);
                // SOI
                writer.writeMarker(0xFFD8);
                segmentManager.writeAllSegment(writer);
                writer.writeRemains(jpegIs);
                // The BufferedOutputStream wrapper is never closed itself, so this flush is what
                // pushes buffered bytes into os before it closes.
                jpegOs.flush();
            }
            return removedTagSet;
        }

        /**
         * Writes iptcData into iptcMeta and uses its serialized payload for the XMP APP1 segment,
         * replacing the payload of an existing one or appending a new segment. A null payload
         * aborts with IOException.
         */
        private static void updateApp1XmpSegment(
                @NonNull JpegSegmentManager segmentManager, @NonNull IptcMeta iptcMeta, @NonNull IptcData iptcData)
                throws XMPException, IOException {

            iptcMeta.writeIptcData(iptcData);
            byte[] payload = iptcMeta.getPayload();
            if (payload == null) {
                throw new IOException("IptcMeta payload get error.");
            }

            // APP1
            JpegSegmentManager.Segment xmpSegment = segmentManager.findSegment(
                    0xFFE1, IptcMeta.XMP_IDENTIFIER);
            if (xmpSegment != null) {
                xmpSegment.setPayload(payload);
            } else {
                // Note:
                // There is no XMP data in the original image.
                segmentManager.addSegment(
                        new JpegSegmentManager.Segment(0xFFE1, payload));
            }
        }

        /**
         * Leaves the segments unchanged when updateApp13Payload returns null; otherwise replaces
         * the existing Photoshop segment's payload or appends a new APP13 segment.
         */
        private static void updateApp13PhotoshopSegment(
                int targetPostcard, @NonNull JpegSegmentManager segmentManager, @NonNull IptcData iptcData) {

            // APP13
            JpegSegmentManager.Segment photoshopSegment = segmentManager.findSegment(
                    0xFFED, PhotoshopIrbManager.PHOTOSHOP_IDENTIFIER);

            // The stored payload still begins with the Photoshop identifier, which
            // updateApp13Payload strips.
            byte[] payloadOld = (photoshopSegment != null) ? photoshopSegment.getPayload() : null;
            byte[] payload = updateApp13Payload(targetPostcard, iptcData, payloadOld);
            if (payload != null) {
                if (photoshopSegment != null) {
                    photoshopSegment.setPayload(payload);
                } else {
                    segmentManager.addSegment(
                            new JpegSegmentManager.Segment(0xFFED, payload));
                }
            }
        }

        /**
         * Returns null when nothing should change: no Photoshop segment or no resource 1028 while
         * targetPostcard is not 1, a record that fails validate, or a failed createPayload. For
         * example, with targetPostcard 0, an image that has resource 1028 is updated, but one
         * without APP13 gets none.
         */
        private static byte[] updateApp13Payload(int targetPostcard, @NonNull IptcData iptcData, @Nullable byte[] payloadOld) {

            PhotoshopIrbManager irbManager;
            if (payloadOld != null) {
                // The Photoshop identifier of the payload is discarded here.
                byte[] payloadIn = Arrays.copyOfRange(
                        payloadOld, PhotoshopIrbManager.PHOTOSHOP_IDENTIFIER.length, payloadOld.length);
                irbManager = new PhotoshopIrbManager(payloadIn);
            } else if (targetPostcard == 1) {
                // A Photoshop IRB is added in order to contain the IPTC-NAA record.
                irbManager = new PhotoshopIrbManager();
            } else {
                // Nothing is added unless targetPostcard is 1.
                return null;
            }

            // Resource 1028: IPTC-NAA record
            PhotoshopIrbManager.IrbData iptcData1028 = irbManager.findIrbData(
                    1028);
            IptcNaaManager iptcNaaManager;
            if (iptcData1028 != null) {
                iptcNaaManager = new IptcNaaManager(iptcData1028.getData());
            } else if (targetPostcard == 1) {
                // An IPTC-NAA record is added to the Photoshop IRB.
                iptcNaaManager = new IptcNaaManager();
            } else {
                // Nothing is added unless targetPostcard is 1.
                return null;
            }
            // A record that fails validation leaves the whole APP13 segment as it was.
            if (!iptcNaaManager.validate()) {
                Log.w("IPTC-NAA Split failed!", "");
                return null;
            }

            updateIptcNaa(iptcNaaManager, iptcData);
            byte[] data = iptcNaaManager.createPayload();
            if (data == null) {
                Log.w("IPTC-NAA Create failed!", "");
                return null;
            }
            if (iptcData1028 != null) {
                iptcData1028.setData(data);
            } else {
                iptcData1028 = new PhotoshopIrbManager.IrbData(1028, null, data);
                irbManager.addIrbData(iptcData1028);
            }

            // The data is read back from resource 1028 after it was set, so the digest in resource
            // 1061 covers the IPTC-NAA bytes being written.
            byte[] captionData = iptcData1028.getData();
            if (captionData != null) {
                addCaptionDigest(irbManager, captionData);
            }
            return irbManager.createPayload();
        }

        /**
         * Maps the preset's fields onto IIM datasets: single-valued fields through updateDataSet,
         * keywords and creators through updateDataSetList. It also sets the coded character set
         * and record version, and adds date and time only when iptcData holds an EXIF date.
         */
        private static void updateIptcNaa(@NonNull IptcNaaManager iptcNaaManager, @NonNull IptcData iptcData) {

            iptcNaaManager.updateDataSet(IptcTag.TITLE_OBJECT_NAME.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getStatus().getName()));
            iptcNaaManager.updateDataSet(IptcTag.EDIT_STATUS.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getStatus().getEditStatus()));
            String urgency = iptcData.getIptcPreset().getStatus().getUrgency();
            // An empty or null urgency deletes the dataset instead of writing an empty value.
            if (urgency == null || urgency.isEmpty()) {
                iptcNaaManager.removeDataSet(IptcTag.URGENCY.getIimDataSetNumber());
            } else {
                iptcNaaManager.updateDataSet(IptcTag.URGENCY.getIimDataSetNumber(),
                        createStringSerializer(urgency));
            }
            // The CSV text becomes one dataset per entry rather than a single joined string.
            iptcNaaManager.updateDataSetList(IptcTag.KEYWORDS.getIimDataSetNumber(),
                    createStringSerializerList(iptcData.getIptcPreset().getImageContent().getKeywords()));
            iptcNaaManager.updateDataSet(IptcTag.SPECIAL_INSTRUCTIONS.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getStatus().getInstructions()));
            iptcNaaManager.updateDataSetList(IptcTag.CREATOR_PHOTOGRAPHER.getIimDataSetNumber(),
                    createStringSerializerList(iptcData.getIptcPreset().getImageRights().getCreator()));
            iptcNaaManager.updateDataSet(IptcTag.CREATORS_JOB_TITLE.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getImageRights().getJobTitle()));
            iptcNaaManager.updateDataSet(IptcTag.EVENT_AND_LOCATION_CITY.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getEventAndLocation().getCity()));
            iptcNaaManager.updateDataSet(IptcTag.LOCATION.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getEventAndLocation().getSublocation()));
            iptcNaaManager.updateDataSet(IptcTag.STATE_PROVINCE.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getEventAndLocation().getState()));
            iptcNaaManager.updateDataSet(IptcTag.ISO_COUNTRY_CODE.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getEventAndLocation().getCountryCode()));
            iptcNaaManager.updateDataSet(IptcTag.EVENT_AND_LOCATION_COUNTRY.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getEventAndLocation().getCountry()));
            iptcNaaManager.updateDataSet(IptcTag.JOB_ID_TRANS_REF.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getStatus().getJobId()));
            iptcNaaManager.updateDataSet(IptcTag.HEADLINE.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getImageContent().getHeadline()));
            iptcNaaManager.updateDataSet(IptcTag.CREDIT.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getImageRights().getCreditLine()));
            iptcNaaManager.updateDataSet(IptcTag.SOURCE.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getImageRights().getSource()));
            iptcNaaManager.updateDataSet(IptcTag.COPYRIGHT.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getImageRights().getCopyrightNotice()));
            iptcNaaManager.updateDataSet(IptcTag.DESCRIPTION_CAPTION.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getImageContent().getCaptionDescription()));
            iptcNaaManager.updateDataSet(IptcTag.DESCRIPTION_WRITERS.getIimDataSetNumber(),
                    createStringSerializer(iptcData.getIptcPreset().getImageContent().getWriters()));

            iptcNaaManager.updateDataSet(IIM.CODED_CHARACTER_SET,
                    new IptcNaaManager.ByteArraySerializer(IptcNaaManager.IPTC_NAA_CODED));
            // Record 2 version is written as the 16-bit value 4.
            iptcNaaManager.updateDataSet(IIM.RECORD_2_VERSION,
                    new IptcNaaManager.Int16Serializer((short) 0x0004));
            Date exifDate = iptcData.getExifDate();
            String offsetTime = iptcData.getOffsetTime();
            // Without an EXIF date, the existing date and time datasets are left as found;
            // offsetTime may be null and is passed on as is.
            if (exifDate != null) {
                iptcNaaManager.updateDataSet(IIM.DATE_CREATED,
                        new IptcNaaManager.DateStringSerializer(exifDate));
                iptcNaaManager.updateDataSet(IIM.TIME_CREATED,
                        new IptcNaaManager.TimeStringSerializer(exifDate, offsetTime));
            }
        }

        /**
         * Stores the MD5 of captionData in resource 1061, replacing an existing entry or appending
         * one. If MD5 is unavailable, the error is logged and resource 1061 is left as it was.
         */
        private static void addCaptionDigest(
                @NonNull PhotoshopIrbManager irbManager, @NonNull byte[] captionData) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] md5Data = md5.digest(captionData);
                // Resource 1061: caption digest
                PhotoshopIrbManager.IrbData irbData = irbManager.findIrbData(
                        1061);
                if (irbData != null) {
                    irbData.setData(md5Data);
                } else {
                    irbData = new PhotoshopIrbManager.IrbData(
                            1061, null, md5Data);
                    irbManager.addIrbData(irbData);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.e(" ", e.toString());
            }
        }

        private static IptcNaaManager.IimSerializer createStringSerializer(
                @NonNull String str) {
            return new IptcNaaManager.StringSerializer(str);
        }

        /**
         * Builds one StringSerializer per list entry, in list order; an empty list yields no
         * serializers.
         */
        private static List<IptcNaaManager.IimSerializer> createStringSerializerList(
                @NonNull String csv) {
            List<String> strings = IptcMeta.convertCsvToStringList(csv);
            List<IptcNaaManager.IimSerializer> serializers = new ArrayList<>(strings.size());
            for (String s : strings) {
                serializers.add(new IptcNaaManager.StringSerializer(s));
            }
            return serializers;
        }

        /**
         * Reads until end of stream in 16384-byte (0x4000) chunks; the stream is not closed here.
         */
        private static byte[] readStream(@NonNull InputStream is) throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[0x4000];
            int readBytes;
            while ((readBytes = is.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, readBytes);
            }
            baos.flush();
            return baos.toByteArray();
        }

        /**
         * A null stream is skipped silently; otherwise the stream is closed here, so the caller's
         * try-with-resources closes it a second time.
         */
        private static void writeStream(@Nullable OutputStream os, @NonNull byte[] data) throws IOException {
            if (os != null) {
                os.write(data);
                os.flush();
                os.close();
            }
        }

        /**
         * Parses the XMP APP1 payload when present; when it is absent or fails to parse, an empty
         * IptcMeta from newInstance(null, null) is used instead. An XMPException from that
         * fallback still propagates.
         */
        private static @NonNull IptcMeta getIptcMeta(@NonNull JpegSegmentManager segmentManager)
                throws XMPException {
            // APP1
            JpegSegmentManager.Segment xmpSegment = segmentManager.findSegment(
                    0xFFE1, IptcMeta.XMP_IDENTIFIER);
            IptcMeta iptcMeta;
            try {
                iptcMeta = (xmpSegment != null) ?
                        IptcMeta.newInstance(xmpSegment.getPayload(), null, null) :
                        IptcMeta.newInstance(null, null);
            } catch (XMPException e) {
                e.printStackTrace();
                Log.e("", e.toString());
                iptcMeta = IptcMeta.newInstance(null, null);
            }
            return iptcMeta;
        }
    }

    /**
     * Takes the segments from the source stream itself and keeps the default no-op hook.
     */
    static class SimpleIptcEditor extends AbstractIptcEditor {

        @Override
        @NonNull JpegSegmentManager getSegmentManager(
                @NonNull ContentResolver resolver,
                @NonNull Uri uri,
                @NonNull DataInputStream jpegIs
        ) throws IOException {
            return new JpegSegmentManager(jpegIs);
        }
    }

    /**
     * Takes the segments from the source stream and copies the EXIF original capture date and
     * offset into iptcData before merging.
     */
    static class AddDateIptcEditor extends AbstractIptcEditor {

        @Override
        @NonNull JpegSegmentManager getSegmentManager(
                @NonNull ContentResolver resolver,
                @NonNull Uri uri,
                @NonNull DataInputStream jpegIs
        ) throws IOException {
            return new JpegSegmentManager(jpegIs);
        }

        @Override
        void updateIptcData(@NonNull JpegSegmentManager segmentManager, @NonNull IptcData iptcData)
                throws IOException, ImagingException {

            // APP1
            JpegSegmentManager.Segment exifSegment = segmentManager.findSegment(
                    0xFFE1, ExifEdit.EXIF_IDENTIFIER);
            // Without an EXIF segment, iptcData is left untouched, so updateIptcNaa writes no date
            // or time.
            if (exifSegment == null) {
                return;
            }

            TiffImageMetadata tiffImageMetadata = ExifEdit.getTiffImageMetadata(exifSegment.getPayload());
            String exifDateTimeOriginal = ExifEdit.getExifDateTimeOriginalString(tiffImageMetadata);
            String offsetTimeOriginal = ExifEdit.getExifOffsetTimeOriginalString(tiffImageMetadata);
            Date exifDate = ExifEdit.getExifDate(exifDateTimeOriginal);
            // The formatted string goes into the preset's event date, while the raw Date and
            // offset are kept for the IIM date and time datasets.
            String iptcDate = IptcData.getFormattedDateString(exifDate, offsetTimeOriginal);

            iptcData.getIptcPreset().getEventAndLocation().setDate(iptcDate);
            iptcData.setExifDate(exifDate);
            iptcData.setOffsetTime(offsetTimeOriginal);
        }
    }

    /**
     * Writes the header segments of the image at uri, minus its APP11 segments, in front of the
     * image data of the source stream.
     */
    static class NewImageIptcEditor extends AbstractIptcEditor {

        @Override
        @NonNull JpegSegmentManager getSegmentManager(
                @NonNull ContentResolver resolver,
                @NonNull Uri uri,
                @NonNull DataInputStream jpegIs
        ) throws IOException {
            JpegSegmentManager segmentManager;
            try (InputStream is = resolver.openInputStream(uri)) {
                if (is == null) {
                    throw new IOException("original open failed.");
                }
                // segmentManager is used after this stream closes, so it relies on the constructor
                // having read the segments.
                segmentManager = new JpegSegmentManager(new DataInputStream(new BufferedInputStream(is)));
            }
            // APP11
            segmentManager.removeSegments(0xFFEB);
            // Parsing consumes the segments of jpegIs so that only the remaining image data is left in it.
            new JpegSegmentManager(jpegIs);
            return segmentManager;
        }
    }

}
