/*
 * Builds a small JPEG with Exif tags, has IptcUtils write IPTC into it in the XMP-plus-IIM mode,
 * and checks the result three ways. The first check is the editor's own reader. The second is
 * Apache Commons Imaging's Exif view of the rewritten bytes. The third is its Photoshop APP13
 * view. The file sits in the app's cache directory and is passed around as a file Uri.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A JPEG with Exif made here gets IPTC written into it and is read back through the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IptcUtilsTest {
    /**
     * Written into Exif in "yyyy:MM:dd HH:mm:ss" form and parsed back with the same pattern, so
     * the date check compares two Date values rather than strings.
     */
    private static final String DATE_TIME_ORIGINAL = "2024:05:06 07:08:09";

    private static File jpegWithExif(Context context) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A plain 16×16 RGB image with all-zero (black) pixels is enough, because only the
        // metadata matters. ImageIO provides a valid JPEG to attach the Exif to.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        TiffOutputSet exif = new TiffOutputSet();
        // The image description holds the Exif copy of a caption, which the test later expects to
        // be gone. The artist is a control tag that should survive.
        exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_IMAGE_DESCRIPTION, "old caption");
        exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_ARTIST, "artist");
        exif.getOrCreateExifDirectory().add(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, DATE_TIME_ORIGINAL);
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // updateExifMetadataLossless inserts the Exif block without re-encoding the pixels and
            // writes the result straight into the file.
            new ExifRewriter().updateExifMetadataLossless(jpeg.toByteArray(), out, exif);
        }
        return file;
    }

    @Test
    public void writtenIptcReadsBackWithExifKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = jpegWithExif(context);
        Uri uri = Uri.fromFile(file);
        IptcData iptcData = new IptcData();
        iptcData.getIptcPreset().getImageContent().setCaptionDescription("A red kite over the hill");
        iptcData.getIptcPreset().getImageContent().setHeadline("Kite");

        // writeIptc reports success as a boolean. The reads below mean something only if it
        // returned true.
        assertTrue(IptcUtils.writeIptc(context, IptcUtils.IPTC_EMBEDDING_XMP_IIM_VALUE, iptcData, uri));

        // XMP: the caption and headline, through the editor's own reader.
        IptcMeta meta = IptcUtils.readIptcMetaImpl(context, uri, true);
        assertNotNull(meta);
        assertEquals("A red kite over the hill", meta.getValue(IptcTag.DESCRIPTION_CAPTION));
        assertEquals("Kite", meta.getValue(IptcTag.HEADLINE));
        // Exif: the capture date is still read from the rewritten file.
        assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()).parse(DATE_TIME_ORIGINAL),
                meta.createIptcData().getExifDate());

        // The Exif copy of the changed caption is removed; the unchanged artist stays.
        byte[] written = Files.readAllBytes(file.toPath());
        // The file is read again from disk rather than relying on the editor's reader, so the Exif
        // and APP13 checks see the bytes actually written.
        JpegImageMetadata metadata = (JpegImageMetadata) Imaging.getMetadata(written);
        assertNull(metadata.findExifValue(TiffTagConstants.TIFF_TAG_IMAGE_DESCRIPTION));
        assertNotNull(metadata.findExifValue(TiffTagConstants.TIFF_TAG_ARTIST));
        // IIM: the caption is also in the Photoshop APP13 block.
        assertNotNull(metadata.getPhotoshop());
        // Matching the caption in the Photoshop block's string form avoids walking its IPTC
        // records one by one.
        assertTrue(metadata.getPhotoshop().toString().contains("A red kite over the hill"));
    }
}
