package stubs.c2pa;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in, as a Robolectric shadow, for the format functions of the C2PA native library that
 * metadata.c2patoolhybrid.LibFd loads (its name is withheld; the library can't be had here). It CHECKS NO
 * SIGNATURE OR HASH: the format is told from the file's own bytes (a manifest store as ManifestStore reads it, an
 * MP4's "ftyp" box), and no file is ever taken for the maker's own signed format. Named in robolectric.properties;
 * Robolectric makes LibFd's System.loadLibrary a no-op.
 */
@Implements(className = "jp.co.draratro.ips.metadata.c2patoolhybrid.LibFd", isInAndroidSdk = false)
public class ShadowLibFd {
    /** The values of metadata.c2patoolhybrid.ImageFormatType. */
    private static final int FORMAT_C2PA = 0x01;
    private static final int FORMAT_C2PA_ARW = 0x06;
    private static final int FORMAT_MP4 = 0x09;
    private static final int FORMAT_OTHERS = 0x0C;
    /** LibFdErrorType.UNSUPPORTED. */
    private static final int UNSUPPORTED = 12;
    /** Major brands of HEIF/AVIF files, which have an "ftyp" box too. */
    private static final List<String> HEIF_BRANDS = Arrays.asList("heic", "heix", "heim", "heis", "hevc", "hevx", "mif1", "msf1", "avif");

    @Implementation
    protected int checkImageFormatType(String path) {
        byte[] file;
        try {
            file = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            return FORMAT_OTHERS;
        }
        if (ManifestStore.find(file) != null) {
            return ManifestStore.isTiff(file) ? FORMAT_C2PA_ARW : FORMAT_C2PA;
        }
        if (file.length >= 12 && new String(file, 4, 4, StandardCharsets.US_ASCII).equals("ftyp")
                && !HEIF_BRANDS.contains(new String(file, 8, 4, StandardCharsets.US_ASCII))) {
            return FORMAT_MP4;
        }
        return FORMAT_OTHERS;
    }

    /** The maker's area hash is never checked here. */
    @Implementation
    protected int verifyAreaHash(String path, int type) {
        return UNSUPPORTED;
    }
}
