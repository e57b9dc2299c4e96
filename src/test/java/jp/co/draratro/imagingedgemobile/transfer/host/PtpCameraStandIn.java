/*
 * Answers PTP command containers one at a time from a folder of JPEGs and returns the byte
 * containers the camera sends back. answer reads the little-endian header and parameters. It
 * refuses anything but GetDeviceInfo and the two open-session codes while no session is open.
 * Otherwise it builds an optional data container and always one response container. Both listing
 * and download go through photos(), which sorts the JPEGs by name, so a content id is a stable
 * index from 1. mSessionOpen is the only state kept between calls, and answer is synchronized, so
 * commands change it one at a time.
 */
package jp.co.draratro.imagingedgemobile.transfer.host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for a still-image camera on USB, written from what the app's PTP library (ptpip) sends and parses. Its
 * bulk-out endpoint takes command containers; for each it queues the data container (if any) and the response
 * container that its bulk-in endpoint hands back:
 * <ul>
 *   <li>GetDeviceInfo: the device info dataset (vendor extension id, the operations below, maker, model, version);</li>
 *   <li>the vendor's open-session and three connect steps, extended device info and all device properties (FTP
 *       function off, content listing of slot 1 enabled), CloseSession;</li>
 *   <li>the vendor's content listing (from a creation time, up to a count) and content data (from an offset) for the
 *       JPEG files of one folder: one content of one file each, by name, created at the file's modification time.</li>
 * </ul>
 * Anything else is answered "operation not supported". A camera in MTP mode reports vendor extension id 0xFFFFFFFF.
 */
public class PtpCameraStandIn {
    /** A vendor extension id; 0xFFFFFFFF is what a camera in MTP mode reports. */
    public static final long VENDOR_EXTENSION = 0x11L;
    public static final long VENDOR_EXTENSION_MTP = 0xFFFFFFFFL;
    private static final int OK = 0x2001;
    private static final int SESSION_NOT_OPEN = 0x2003;
    private static final int NOT_SUPPORTED = 0x2005;
    private static final int INVALID_HANDLE = 0x2009;
    private static final int SESSION_ALREADY_OPEN = 0x201E;
    /**
     * Exactly the codes that the switch in answer handles, reported by GetDeviceInfo.
     */
    private static final int[] OPERATIONS = {0x1001, 0x1002, 0x1003, 0x9201, 0x9202, 0x9209, 0x9210, 0x923C, 0x923D};
    /** Device properties: FTP function (0xD041) off, content listing of slot 1 (0xD1D4) enabled. */
    private static final int[][] PROPERTIES = {{0xD041, 0x01}, {0xD1D4, 0x01}};
    /** The card's id; its Base64 form names the folder the app imports into. */
    private static final byte[] MEDIA_ID = "CARD01".getBytes(StandardCharsets.US_ASCII);
    /**
     * Only this prefix appears in listed paths; the folder name on disk never does.
     */
    private static final String DIRECTORY = "DCIM/100CAMRA/";
    /**
     * Together with FILE_ID it forms the slot-and-file id that photoFor accepts: 1 << 24 | 1 =
     * 0x01000001.
     */
    private static final int SLOT = 1;
    private static final int FILE_ID = 1;

    private final File mFolder;
    private final long mVendorExtensionId;
    /**
     * False until an open-session command; CloseSession sets it back.
     */
    private boolean mSessionOpen;

    public PtpCameraStandIn(File folder, long vendorExtensionId) {
        mFolder = folder;
        mVendorExtensionId = vendorExtensionId;
    }

    /** The containers the camera sends back for one command container, in order. */
    public synchronized List<byte[]> answer(ByteBuffer command) {
        // Sets the byte order on the caller's buffer. The reads below are all absolute, so its
        // position does not matter.
        command.order(ByteOrder.LITTLE_ENDIAN);
        // Container header: length at byte 0, type at 4, code at 6, transaction id at 8, and
        // 4-byte parameters from byte 12.
        int length = command.getInt(0);
        int code = command.getShort(6) & 0xFFFF;
        int transaction = command.getInt(8);
        // A length of 32 gives (32 - 12) / 4 = 5 parameters. A length under 12 gives none, thanks
        // to Math.max.
        int[] params = new int[Math.max(0, (length - 12) / 4)];
        for (int i = 0; i < params.length; i++) {
            params[i] = command.getInt(12 + 4 * i);
        }
        List<byte[]> out = new ArrayList<>();
        // Without a session, only GetDeviceInfo and the two open-session codes are served.
        // Anything else gets a lone response container (type 3) with no parameters.
        if (code != 0x1001 && code != 0x1002 && code != 0x9210 && !mSessionOpen) {
            out.add(container(3, SESSION_NOT_OPEN, transaction, new byte[0]));
            return out;
        }
        byte[] data = null;
        int response = OK;
        int[] responseParams = new int[0];
        switch (code) {
            case 0x1001: // GetDeviceInfo
                data = deviceInfo();
                break;
            case 0x1002: // OpenSession
            case 0x9210: // the vendor's OpenSession (session id, function mode)
                // A second open answers SESSION_ALREADY_OPEN, but the session stays open.
                response = mSessionOpen ? SESSION_ALREADY_OPEN : OK;
                mSessionOpen = true;
                break;
            case 0x1003: // CloseSession
                mSessionOpen = false;
                break;
            // Each connect step is answered OK with no data.
            case 0x9201: // the vendor's connect steps 1, 2 and 3
                break;
            case 0x9202: // the vendor's extended device info: version, property codes, control codes
                // 2 bytes of version, a 4-byte count, 2 bytes per property and a 4-byte count of
                // control codes: 14 bytes for two properties. The control-code list is left empty.
                ByteBuffer ext = buffer(2 + 4 + 2 * PROPERTIES.length + 4).putShort((short) 300).putInt(PROPERTIES.length);
                for (int[] property : PROPERTIES) {
                    ext.putShort((short) property[0]);
                }
                data = ext.putInt(0).array();
                break;
            case 0x9209: // all device properties: code, UINT8, get only, enabled, default, current, no form
                // An 8-byte count, then 9 bytes per property (code 2, type 2, get/set 1, enabled
                // 1, default 1, current 1, form 1): 26 bytes for two.
                ByteBuffer all = buffer(8 + 9 * PROPERTIES.length).putLong(PROPERTIES.length);
                for (int[] property : PROPERTIES) {
                    all.putShort((short) property[0]).putShort((short) 0x0002).put((byte) 0).put((byte) 1)
                            .put((byte) property[1]).put((byte) property[1]).put((byte) 0);
                }
                data = all.array();
                break;
            case 0x923C: // content listing: creation time (low, high), count, slot, local time
                // The low half is masked so its sign does not spread: the halves 0x80000000 and 0
                // give 0x80000000, not a negative time. params[2] is the count.
                data = contentsInfoList((params[0] & 0xFFFFFFFFL) | ((long) params[1] << 32), params[2]);
                break;
            case 0x923D: // content data: unique id (low, high), offset (low, high), size with end flag
                File photo = photoFor(params[0], params[1]);
                if (photo == null) {
                    // An unknown id gets only the response container, with no data.
                    response = INVALID_HANDLE;
                    break;
                }
                byte[] bytes = read(photo);
                long offset = (params[2] & 0xFFFFFFFFL) | ((long) params[3] << 32);
                // The top bit of the size parameter is masked off. For a 1000-byte file, offset
                // 800 and a requested size of 0x80000400 (1024 once masked), min(1024, 200) sends
                // 200 bytes. At or past the end, the size is 0.
                int size = (int) Math.min(params[4] & 0x7FFFFFFF, Math.max(0, bytes.length - offset));
                data = Arrays.copyOfRange(bytes, (int) offset, (int) offset + size);
                // The content's time stamp, which the app compares with the one it listed.
                responseParams = new int[] {(int) photo.lastModified(), (int) (photo.lastModified() >> 32)};
                break;
            default:
                response = NOT_SUPPORTED;
        }
        // The data container (type 2) always comes before the response.
        if (data != null) {
            out.add(container(2, code, transaction, data));
        }
        // Each response parameter takes 4 bytes after the header. Most responses have none.
        ByteBuffer params4 = buffer(4 * responseParams.length);
        for (int param : responseParams) {
            params4.putInt(param);
        }
        out.add(container(3, response, transaction, params4.array()));
        return out;
    }

    /** The camera's JPEG files, by name; a content's id is its place here, from 1. */
    private List<File> photos() {
        // Files that cannot be listed (listFiles gives null) count as no photos.
        File[] files = mFolder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.jpe?g"));
        List<File> photos = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        // The name order gives the ids, so adding a file whose name sorts earlier shifts the ids
        // of the files after it.
        photos.sort(Comparator.comparing(File::getName));
        return photos;
    }

    private File photoFor(int contentId, int slotAndFileId) {
        List<File> photos = photos();
        // Only slot 1, file 1 is accepted, with ids from 1 to the number of photos.
        return slotAndFileId == (SLOT << 24 | FILE_ID) && contentId >= 1 && contentId <= photos.size() ? photos.get(contentId - 1) : null;
    }

    private byte[] deviceInfo() {
        // Standard version 100, then the vendor extension id this camera was built with, vendor
        // extension version 100 and an empty description.
        ByteBuffer b = buffer(1024).putShort((short) 100).putInt((int) mVendorExtensionId).putShort((short) 100);
        // An empty string takes a single zero byte and no characters.
        string(b, "");
        b.putShort((short) 0).putInt(OPERATIONS.length);
        for (int operation : OPERATIONS) {
            b.putShort((short) operation);
        }
        b.putInt(0).putInt(0).putInt(0).putInt(1).putShort((short) 0x3801); // events, properties, capture, image formats
        // Manufacturer, model, device version and serial number, in that order.
        for (String s : new String[] {"Stand-in", "USB Camera", "1.00", "0001"}) {
            string(b, s);
        }
        // Trimmed to the bytes written, since the buffer was allocated larger.
        return Arrays.copyOf(b.array(), b.position());
    }

    /** The listing: management info, the card's DB info and the contents created at or after the given time. */
    private byte[] contentsInfoList(long createTime, int limit) {
        List<File> photos = photos();
        List<File> listed = new ArrayList<>();
        for (File photo : photos) {
            // Photos created at or after the given time are kept; a photo at exactly createTime is
            // listed again.
            if (photo.lastModified() >= createTime) {
                listed.add(photo);
            }
        }
        listed.sort(Comparator.comparingLong(File::lastModified));
        // A negative limit becomes 0, giving an empty listing.
        listed = listed.subList(0, Math.min(listed.size(), Math.max(0, limit)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Management info: version 1, then a zero.
        out.writeBytes(buffer(4).putShort((short) 1).putShort((short) 0).array());
        // DB info: the current time, the media id zero-padded to 64 bytes twice, and the slot.
        out.writeBytes(buffer(8 + 64 + 64 + 4).putLong(System.currentTimeMillis()).put(Arrays.copyOf(MEDIA_ID, 64))
                .put(Arrays.copyOf(MEDIA_ID, 64)).putInt(SLOT).array());
        out.writeBytes(buffer(4).putInt(listed.size()).array());
        // The raw offset ignores daylight saving; the local-time fields are the UTC time plus this
        // offset.
        long zone = TimeZone.getDefault().getRawOffset();
        for (File photo : listed) {
            // The id comes from the name order of all photos, not from this time-sorted list, so
            // it matches what photoFor resolves.
            int id = photos.indexOf(photo) + 1;
            long time = photo.lastModified();
            // The path ends in a NUL, which counts in the length written before it.
            byte[] path = (DIRECTORY + photo.getName() + "\0").getBytes(StandardCharsets.UTF_8);
            // 76 covers 7 ints, 4 longs and 4 ints. Then come the file count, file id, pad, path
            // length, path, format, size, 32 zero bytes and 3 ints.
            ByteBuffer content = buffer(76 + 4 + 2 + 2 + 4 + path.length + 4 + 8 + 32 + 12);
            content.putInt(1).putInt(id).putInt(100).putInt(id).putInt(0).putInt(0).putInt(0) // DCF, ids, no group
                    .putLong(time).putLong(time).putLong(time + zone).putLong(time + zone)
                    .putInt(0).putInt(0).putInt(0).putInt(0) // no rating, not protected, not dummy, no shot marks
                    .putInt(1).putShort((short) FILE_ID).putShort((short) 0).putInt(path.length).put(path)
                    .putInt(0x3801).putLong(photo.length()).put(new byte[32]).putInt(0).putInt(0).putInt(0); // JPEG
            out.writeBytes(content.array());
        }
        return out.toByteArray();
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A file that cannot be read answers as empty, so its download sends 0 bytes from
            // offset 0.
            return new byte[0];
        }
    }

    private static void string(ByteBuffer b, String s) {
        if (s.isEmpty()) {
            b.put((byte) 0);
            return;
        }
        // A length byte that counts the closing NUL, then UTF-16 little-endian characters: "1.00"
        // gives the byte 5 and 10 bytes of characters.
        b.put((byte) (s.length() + 1));
        for (char c : (s + "\0").toCharArray()) {
            b.putChar(c);
        }
    }

    private static ByteBuffer buffer(int size) {
        // Every buffer here is little-endian, as PTP requires.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] container(int type, int code, int transaction, byte[] payload) {
        // The length counts the 12-byte header as well, so an empty payload gives length 12.
        return buffer(12 + payload.length).putInt(12 + payload.length).putShort((short) type).putShort((short) code)
                .putInt(transaction).put(payload).array();
    }
}
