package stubs.c2pa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Part of the plain stand-in for the C2PA native library (ShadowLibFd, ShadowC2paLib): a C2PA manifest store as
 * the stand-in writes and reads it. It SIGNS NOTHING AND CHECKS NO SIGNATURE: the store is a JUMBF superbox
 * ("jumb") whose description box ("jumd", C2PA store type) is labelled "c2pa", holding the manifest as JSON in a
 * "json" content box, with no claim, signature or hash. In a JPEG it stands in APP11 segments (JPEG XT "JP"
 * packets, one box split over several segments when long); in a TIFF-based file (ARW) it is read from tag 0xCD41
 * of IFD0.
 */
final class ManifestStore {
    private static final byte[] C2PA_STORE_UUID = {0x63, 0x32, 0x70, 0x61, 0x00, 0x11, 0x00, 0x10,
            (byte) 0x80, 0x00, 0x00, (byte) 0xAA, 0x00, 0x38, (byte) 0x9B, 0x71};
    private static final String LABEL = "c2pa";
    private static final int APP11 = 0xEB;
    private static final int SOS = 0xDA;
    private static final int EOI = 0xD9;
    private static final int TIFF_TAG_C2PA = 0xCD41;
    /** Box bytes per APP11 segment, well within its 65535-byte length. */
    private static final int SEGMENT_BOX_BYTES = 65000;

    private ManifestStore() {
    }

    static boolean isJpeg(byte[] file) {
        return file.length > 3 && (file[0] & 0xFF) == 0xFF && (file[1] & 0xFF) == 0xD8;
    }

    static boolean isTiff(byte[] file) {
        return file.length > 8 && (file[0] == 'I' && file[1] == 'I' && file[2] == 42 && file[3] == 0
                || file[0] == 'M' && file[1] == 'M' && file[2] == 0 && file[3] == 42);
    }

    /** The manifest store the file carries (a JPEG's APP11 or a TIFF's tag), or null. */
    static byte[] find(byte[] file) {
        if (isJpeg(file)) {
            for (byte[] box : jpegBoxes(file).values()) {
                if (isStore(box)) {
                    return box;
                }
            }
        } else if (isTiff(file)) {
            return tiffStore(file);
        }
        return null;
    }

    /** The manifest JSON of a store, or null when it holds none. */
    static String json(byte[] store) {
        // A standard C2PA store holds its manifests in nested jumb boxes, with no json box at its
        // top level, so for such a store this gives null.
        int at = 8 + (int) u32(store, 8);
        while (at + 8 <= store.length) {
            long length = u32(store, at);
            if (length < 8 || at + length > store.length) {
                return null;
            }
            if (type(store, at + 4).equals("json")) {
                return new String(store, at + 8, (int) length - 8, StandardCharsets.UTF_8);
            }
            at += (int) length;
        }
        return null;
    }

    /** A store holding this manifest JSON. */
    static byte[] store(String json) {
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream box = new ByteArrayOutputStream();
        int descriptionLength = 8 + 16 + 1 + LABEL.length() + 1;
        writeU32(box, 8 + descriptionLength + 8 + content.length);
        box.writeBytes("jumb".getBytes(StandardCharsets.US_ASCII));
        writeU32(box, descriptionLength);
        box.writeBytes("jumd".getBytes(StandardCharsets.US_ASCII));
        box.writeBytes(C2PA_STORE_UUID);
        box.write(0x03); // requestable, with a label
        box.writeBytes((LABEL + "\0").getBytes(StandardCharsets.US_ASCII));
        writeU32(box, 8 + content.length);
        box.writeBytes("json".getBytes(StandardCharsets.US_ASCII));
        box.writeBytes(content);
        return box.toByteArray();
    }

    /**
     * The JPEG with the store in APP11 segments after its leading APP0/APP1 segments, in place of any store it
     * carried; everything else is kept as it was.
     */
    static byte[] withStore(byte[] jpeg, byte[] store) {
        Map<Integer, byte[]> boxes = jpegBoxes(jpeg);
        Set<Integer> dropped = new HashSet<>();
        boxes.forEach((instance, box) -> {
            if (isStore(box)) {
                dropped.add(instance);
            }
        });
        int instance = 1;
        while (boxes.containsKey(instance)) {
            instance++;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + store.length + 64);
        out.write(jpeg, 0, 2);
        boolean inserted = false;
        int at = 2;
        while (at + 4 <= jpeg.length && (jpeg[at] & 0xFF) == 0xFF) {
            int marker = jpeg[at + 1] & 0xFF;
            boolean standalone = marker == 0x01 || marker >= 0xD0 && marker <= 0xD7;
            if (!inserted && marker != 0xE0 && marker != 0xE1) {
                writeSegments(out, store, instance);
                inserted = true;
            }
            if (marker == SOS || marker == EOI) {
                break;
            }
            int length = standalone ? 0 : u16(jpeg, at + 2);
            if (!(marker == APP11 && isPacket(jpeg, at, length) && dropped.contains(u16(jpeg, at + 6)))) {
                out.write(jpeg, at, 2 + length);
            }
            at += 2 + length;
        }
        if (!inserted) {
            writeSegments(out, store, instance);
        }
        out.write(jpeg, at, jpeg.length - at);
        return out.toByteArray();
    }

    private static void writeSegments(ByteArrayOutputStream out, byte[] box, int instance) {
        int sequence = 1;
        for (int at = 0; at < box.length || at == 0; sequence++) {
            int header = at == 0 ? 0 : 8;
            int n = Math.min(SEGMENT_BOX_BYTES, box.length - at);
            out.write(0xFF);
            out.write(APP11);
            int length = 2 + 2 + 2 + 4 + header + n;
            out.write(length >> 8);
            out.write(length);
            out.write('J');
            out.write('P');
            out.write(instance >> 8);
            out.write(instance);
            writeU32(out, sequence);
            out.write(box, 0, header); // a later packet repeats the box's length and type
            out.write(box, at, n);
            at += n;
        }
    }

    /** The boxes of a JPEG's APP11 "JP" packets, by box instance, each joined from its packets in sequence order. */
    private static Map<Integer, byte[]> jpegBoxes(byte[] jpeg) {
        Map<Integer, TreeMap<Long, byte[]>> packets = new TreeMap<>();
        int at = 2;
        while (at + 4 <= jpeg.length && (jpeg[at] & 0xFF) == 0xFF) {
            int marker = jpeg[at + 1] & 0xFF;
            if (marker == SOS || marker == EOI) {
                break;
            }
            boolean standalone = marker == 0x01 || marker >= 0xD0 && marker <= 0xD7;
            int length = standalone ? 0 : u16(jpeg, at + 2);
            if (marker == APP11 && isPacket(jpeg, at, length)) {
                byte[] data = new byte[length - 10];
                System.arraycopy(jpeg, at + 12, data, 0, data.length);
                packets.computeIfAbsent(u16(jpeg, at + 6), k -> new TreeMap<>()).put(u32(jpeg, at + 8), data);
            }
            at += 2 + length;
        }
        Map<Integer, byte[]> boxes = new TreeMap<>();
        packets.forEach((instance, parts) -> {
            ByteArrayOutputStream box = new ByteArrayOutputStream();
            for (byte[] part : parts.values()) {
                int skip = box.size() == 0 ? 0 : Math.min(8, part.length);
                box.write(part, skip, part.length - skip);
            }
            boxes.put(instance, box.toByteArray());
        });
        return boxes;
    }

    private static boolean isPacket(byte[] jpeg, int at, int length) {
        return length >= 10 && at + 2 + length <= jpeg.length && jpeg[at + 4] == 'J' && jpeg[at + 5] == 'P';
    }

    private static byte[] tiffStore(byte[] tiff) {
        boolean little = tiff[0] == 'I';
        long ifd = little ? u32le(tiff, 4) : u32(tiff, 4);
        if (ifd + 2 > tiff.length) {
            return null;
        }
        int count = little ? u16le(tiff, (int) ifd) : u16(tiff, (int) ifd);
        for (int i = 0; i < count && ifd + 2 + 12L * (i + 1) <= tiff.length; i++) {
            int entry = (int) ifd + 2 + 12 * i;
            if ((little ? u16le(tiff, entry) : u16(tiff, entry)) == TIFF_TAG_C2PA) {
                long length = little ? u32le(tiff, entry + 4) : u32(tiff, entry + 4);
                long offset = little ? u32le(tiff, entry + 8) : u32(tiff, entry + 8);
                if (length <= 4 || offset + length > tiff.length) {
                    return null;
                }
                byte[] store = new byte[(int) length];
                System.arraycopy(tiff, (int) offset, store, 0, store.length);
                return isStore(store) ? store : null;
            }
        }
        return null;
    }

    /** A "jumb" superbox whose description box is labelled "c2pa". */
    private static boolean isStore(byte[] box) {
        int labelAt = 8 + 8 + 16 + 1;
        if (box.length < labelAt + LABEL.length() + 1 || !type(box, 4).equals("jumb") || !type(box, 12).equals("jumd")
                || (box[labelAt - 1] & 0x02) == 0 || u32(box, 0) > box.length) {
            return false;
        }
        return new String(box, labelAt, LABEL.length() + 1, StandardCharsets.US_ASCII).equals(LABEL + "\0");
    }

    private static String type(byte[] b, int at) {
        return new String(b, at, 4, StandardCharsets.US_ASCII);
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | b[at + 1] & 0xFF;
    }

    private static int u16le(byte[] b, int at) {
        return (b[at + 1] & 0xFF) << 8 | b[at] & 0xFF;
    }

    private static long u32(byte[] b, int at) {
        return (long) u16(b, at) << 16 | u16(b, at + 2);
    }

    private static long u32le(byte[] b, int at) {
        return (long) u16le(b, at + 2) << 16 | u16le(b, at);
    }

    private static void writeU32(ByteArrayOutputStream out, long value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write((int) (value >> shift));
        }
    }
}
