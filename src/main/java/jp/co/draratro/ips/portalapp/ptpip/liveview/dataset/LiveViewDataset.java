/*
 * Turns one live-view packet held in a ByteBuffer into an immutable snapshot: the decoded preview
 * Bitmap plus header, AF lock, level and overlay data (AF range, AF, face, tracking, arrow and
 * e-framing records). valueOf reads two offset/size int pairs at the buffer's current position,
 * decodes the image if its range fits, then jumps to the frame-info offset. From there each parse
 * method advances the shared position in turn, so their call order must match the packet layout.
 * Frame sections share one shape: x and y denominators, a 16-bit count, six reserved bytes, then
 * count fixed-size records whose coordinates are numerators over those denominators.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.arrow.Arrow;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.arrow.ArrowInformation;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.arrow.EnumOperationDirectionStatus;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.arrow.EnumOperationDirectionType;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.af.AfFrame;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.af.AfFrameInformation;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.af.EnumAfFrameStatus;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.af.EnumAfFrameType;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.eframing.EFramingFrame;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.eframing.EFramingFrameInformation;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.eframing.EnumEFramingFrameType;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face.EnumFaceFrameSelectionStatus;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face.EnumFaceFrameStatus;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face.EnumFaceFrameType;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face.FaceFrame;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face.FaceFrameInformation;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.range.AfRangeFrame;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.range.AfRangeFrameInformation;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.range.EnumAfRangeFrameType;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.tracking.EnumTrackingFrameStatus;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.tracking.EnumTrackingFrameType;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.tracking.TrackingFrame;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.tracking.TrackingFrameInformation;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.header.EnumCoordinateType;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.header.HeaderInformation;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.level.EnumLevelStatus;
import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.level.Level;

public class LiveViewDataset {

    /**
     * Read once when the class loads, so a later change to the log level takes effect only in a
     * new process; when false, every assertion and trace below is skipped.
     */
    private static final boolean DEBUG = Log.isLoggable("LiveViewDataset", Log.DEBUG);

    private final HeaderInformation mHeaderInfo;
    private final FaceFrame mFaceFrame;
    private final TrackingFrame mTrackingFrame;
    private final AfFrame mAfFrame;
    private final Arrow mArrow;
    private final Level mLevel;
    /**
     * May be null when the image range fails isWithinBuffer or BitmapFactory cannot decode the
     * bytes.
     */
    private final Bitmap mLiveViewImage;
    private final EnumAfLockStatus mAfLockStatus;
    private final AfRangeFrame mAfRangeFrame;
    /**
     * Null for packets whose header version is below 103, since the section is then not parsed.
     */
    private final EFramingFrame mEFramingFrame;

    /**
     * Shared targets for skipping reserved bytes: get(byte[]) advances the position by the array
     * length, and their contents are never read afterwards.
     */
    private static final byte[] sReserve6 = new byte[6];
    private static final byte[] sReserve5 = new byte[5];
    private static final byte[] sReserve4 = new byte[4];
    private static final byte[] sReserve3 = new byte[3];
    private static final byte[] sReserve2 = new byte[2];

    /**
     * Private, so valueOf is the only way to build a dataset; it stores the given references as
     * they are, nulls included.
     */
    private LiveViewDataset(Bitmap liveViewImage, AfRangeFrame afRangeFrame,
            AfFrame afFrame, FaceFrame faceFrame, TrackingFrame trackingFrame,
            Arrow arrow, EFramingFrame eFramingFrame, EnumAfLockStatus afLockStatus,
            Level level, HeaderInformation headerInfo) {
        mLiveViewImage = liveViewImage;
        mAfRangeFrame = afRangeFrame;
        mAfFrame = afFrame;
        mFaceFrame = faceFrame;
        mTrackingFrame = trackingFrame;
        mArrow = arrow;
        mEFramingFrame = eFramingFrame;
        mAfLockStatus = afLockStatus;
        mLevel = level;
        mHeaderInfo = headerInfo;
    }

    /**
     * Expects a buffer backed by an accessible array, because the image is decoded straight from
     * in.array(); the first four int reads happen at whatever position the caller left, while
     * later offsets are absolute buffer indexes.
     */
    public static LiveViewDataset valueOf(ByteBuffer in) {
        final int liveViewImageOffset = in.getInt();
        final int liveViewImageSize = in.getInt();
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // A mutable Bitmap lets callers draw on or alter the returned image without copying it
        // first.
        opts.inMutable = true;
        final Bitmap liveViewImage;
        // An out-of-range image yields a null Bitmap rather than an exception, and parsing of the
        // overlay data still goes ahead.
        if (isWithinBuffer(in, liveViewImageOffset, liveViewImageSize)) {
            // arrayOffset() converts the buffer-relative offset into an index in the backing
            // array, which differs when the buffer is a slice or wraps part of a larger array.
            liveViewImage = BitmapFactory.decodeByteArray(in.array(), in.arrayOffset() + liveViewImageOffset,
                    liveViewImageSize, opts);
        } else {
            liveViewImage = null;
        }
        // The size is read only for the debug trace; parsing relies on the section layouts rather
        // than on this length.
        final int focalFrameInfoOffset = in.getInt();
        final int focalFrameInfoSize = in.getInt();
        if (DEBUG) {
            AdbLog.trace(in.capacity(), liveViewImageOffset, "liveViewImageSize:" + liveViewImageSize,
                    focalFrameInfoOffset, "focalFrameInfoSize:" + focalFrameInfoSize,
                    "width:" + (liveViewImage != null ? liveViewImage.getWidth() : 0),
                    "height:" + (liveViewImage != null ? liveViewImage.getHeight() : 0));
        }
        // Absolute jump; ByteBuffer.position rejects a negative value or one past the limit with
        // IllegalArgumentException, and any read that runs past the limit later throws
        // BufferUnderflowException.
        in.position(focalFrameInfoOffset);
        final HeaderInformation headerInfo = parseHeader(in);
        // Sections follow the header in this fixed order, and each parser starts where the
        // previous one stopped, so reordering these calls would misread every later field.
        final EnumAfLockStatus afLockStatus = parseAfLockStatus(in);
        final Level level = parseLevel(in);
        final AfRangeFrame afRangeFrame = parseAfRangeFrame(in);
        final AfFrame afFrame = parseAfFrame(in);
        final FaceFrame faceFrame = parseFaceFrame(in);
        final TrackingFrame trackingFrame = parseTrackingFrame(in);
        final Arrow arrow = parseArrow(in);
        final EFramingFrame eFramingFrame;
        // For example a header version of 102 leaves eFramingFrame null and reads nothing more,
        // while 103 or higher reads one more frame section.
        if (headerInfo.getVersion() >= FRAME_VERSION_103) {
            eFramingFrame = parseEFramingFrame(in);
        } else {
            eFramingFrame = null;
        }
        return new LiveViewDataset(liveViewImage, afRangeFrame, afFrame, faceFrame, trackingFrame, arrow,
                eFramingFrame, afLockStatus, level, headerInfo);
    }

    private static final int FRAME_VERSION_103 = 103;

    /**
     * Checks size against limit minus offset instead of adding offset and size, so huge values
     * cannot overflow int; once offset is known to be within 0..limit the subtraction is also in
     * range. Example: offset 100, size 50, limit 120 gives 50 > 20, so false.
     */
    private static boolean isWithinBuffer(ByteBuffer in, int offset, int size) {
        return offset >= 0 && size >= 0 && offset <= in.limit() && size <= in.limit() - offset;
    }

    /**
     * Consumes 8 bytes: an unsigned 16-bit version, one unsigned byte for the coordinate type,
     * then 5 reserved bytes.
     */
    private static HeaderInformation parseHeader(ByteBuffer in) {
        // The mask reads the short as unsigned, so 0xFFFF becomes 65535 rather than -1 and the
        // later version comparison stays correct.
        final int version = in.getShort() & 0xFFFF;
        final EnumCoordinateType type = EnumCoordinateType.valueOf(in.get() & 0xFF);
        in.get(sReserve5);
        final HeaderInformation headerInfo = new HeaderInformation(version, type);
        if (DEBUG) {
            AdbLog.trace(headerInfo);
        }
        return headerInfo;
    }

    /**
     * Consumes a 16-byte section head plus 24 bytes per record (2-byte type, 6 reserved, four
     * ints); with count 2 that is 16 + 48 = 64 bytes. Records keep packet order in the returned
     * list.
     */
    private static AfRangeFrame parseAfRangeFrame(ByteBuffer in) {
        final int xDenominator = in.getInt();
        final int yDenominator = in.getInt();
        // Unsigned 16-bit count, so the loop runs between 0 and 65535 times; a count of 0 gives an
        // empty list but still consumes the 16-byte head.
        final int count = in.getShort() & 0xFFFF;
        if (DEBUG) {
            AdbAssert.isPositive(xDenominator, "xDenominator");
            AdbAssert.isPositive(yDenominator, "yDenominator");
            // These range checks sit behind DEBUG, so release builds accept any denominator or
            // coordinate values from the packet.
            AdbAssert.isAtLeast0(count, "count");
        }
        final List<AfRangeFrameInformation> afRangeFrameInfo = new ArrayList<>();
        in.get(sReserve6);
        if (DEBUG) {
            AdbLog.trace(count);
        }
        for (int i = 0; i < count; i++) {
            final EnumAfRangeFrameType type = EnumAfRangeFrameType.valueOf(in.getShort() & 0xFFFF);
            in.get(sReserve6);
            final int xNumerator = in.getInt();
            final int yNumerator = in.getInt();
            final int height = in.getInt();
            final int width = in.getInt();
            if (DEBUG) {
                AdbAssert.isTrue(xNumerator <= xDenominator, "xNumerator <= xDenominator [" + xNumerator + " <= "
                        + xDenominator + "]");
                AdbAssert.isTrue(yNumerator <= yDenominator, "yNumerator <= yDenominator [" + yNumerator + " <= "
                        + yDenominator + "]");
                AdbAssert.isTrue(0 < height, "0 < height [" + height + "]");
                AdbAssert.isTrue(0 < width, "0 < width [" + width + "]");
            }
            // Coordinates are kept as raw numerators; the denominators stay on the AfRangeFrame so
            // consumers scale them, e.g. xNumerator 500 over xDenominator 1000 is the horizontal
            // midpoint.
            final AfRangeFrameInformation info = new AfRangeFrameInformation(type, new Coordinate(
                    xNumerator, yNumerator, height, width));
            afRangeFrameInfo.add(info);
        }
        final AfRangeFrame afRangeFrame = new AfRangeFrame(xDenominator, yDenominator, afRangeFrameInfo);
        if (DEBUG) {
            AdbLog.trace(afRangeFrame);
        }
        return afRangeFrame;
    }

    /**
     * Same 16-byte head; each record is 24 bytes: 2-byte type, 2-byte status, 1-byte unsigned
     * index, 3 reserved bytes, then x, y, height and width ints.
     */
    private static AfFrame parseAfFrame(ByteBuffer in) {
        final int xDenominator = in.getInt();
        final int yDenominator = in.getInt();
        final int count = in.getShort() & 0xFFFF;
        if (DEBUG) {
            AdbAssert.isPositive(xDenominator, "xDenominator");
            AdbAssert.isPositive(yDenominator, "yDenominator");
            AdbAssert.isAtLeast0(count, "count");
        }
        final List<AfFrameInformation> list = new ArrayList<>();
        in.get(sReserve6);
        if (DEBUG) {
            AdbLog.trace(count);
        }
        for (int i = 0; i < count; i++) {
            final EnumAfFrameType type = EnumAfFrameType.valueOf(in.getShort() & 0xFFFF);
            final EnumAfFrameStatus status = EnumAfFrameStatus.valueOf(in.getShort() & 0xFFFF);
            final int index = in.get() & 0xFF;
            in.get(sReserve3);
            final int xNumerator = in.getInt();
            final int yNumerator = in.getInt();
            final int height = in.getInt();
            final int width = in.getInt();
            if (DEBUG) {
                AdbAssert.isTrue(xNumerator <= xDenominator, "xNumerator <= xDenominator [" + xNumerator + " <= "
                        + xDenominator + "]");
                AdbAssert.isTrue(yNumerator <= yDenominator, "yNumerator <= yDenominator [" + yNumerator + " <= "
                        + yDenominator + "]");
                AdbAssert.isTrue(0 < height, "0 < height [" + height + "]");
                AdbAssert.isTrue(0 < width, "0 < width [" + width + "]");
            }
            final AfFrameInformation information = new AfFrameInformation(type, status, index, new Coordinate(
                    xNumerator, yNumerator, height, width));
            list.add(information);
        }
        // Reverses the list so the last record in the packet comes first, unlike the AF range and
        // arrow lists, which keep packet order.
        Collections.reverse(list);
        final AfFrame afFrame = new AfFrame(xDenominator, yDenominator, list);
        if (DEBUG) {
            AdbLog.trace(afFrame);
        }
        return afFrame;
    }

    /**
     * Each 24-byte record carries a 2-byte type, 2-byte status, 1-byte selection status, 1-byte
     * index and 2 reserved bytes before the four coordinate ints, which keeps the record the same
     * size as the AF records despite the extra field.
     */
    private static FaceFrame parseFaceFrame(ByteBuffer in) {
        final int xDenominator = in.getInt();
        final int yDenominator = in.getInt();
        final int count = in.getShort() & 0xFFFF;
        if (DEBUG) {
            AdbAssert.isPositive(xDenominator, "xDenominator");
            AdbAssert.isPositive(yDenominator, "yDenominator");
            AdbAssert.isAtLeast0(count, "count");
        }
        final List<FaceFrameInformation> list = new ArrayList<>();
        in.get(sReserve6);
        if (DEBUG) {
            AdbLog.trace(count);
        }
        for (int i = 0; i < count; i++) {
            final EnumFaceFrameType type = EnumFaceFrameType.valueOf(in.getShort() & 0xFFFF);
            final EnumFaceFrameStatus status = EnumFaceFrameStatus.valueOf(in.getShort() & 0xFFFF);
            final EnumFaceFrameSelectionStatus selectionStatus = EnumFaceFrameSelectionStatus
                    .valueOf(in.get() & 0xFF);
            final int index = in.get() & 0xFF;
            in.get(sReserve2);
            final int xNumerator = in.getInt();
            final int yNumerator = in.getInt();
            final int height = in.getInt();
            final int width = in.getInt();
            if (DEBUG) {
                AdbAssert.isTrue(xNumerator <= xDenominator, "xNumerator <= xDenominator [" + xNumerator + " <= "
                        + xDenominator + "]");
                AdbAssert.isTrue(yNumerator <= yDenominator, "yNumerator <= yDenominator [" + yNumerator + " <= "
                        + yDenominator + "]");
                AdbAssert.isTrue(0 < height, "0 < height [" + height + "]");
                AdbAssert.isTrue(0 < width, "0 < width [" + width + "]");
            }
            final FaceFrameInformation information = new FaceFrameInformation(type, status, selectionStatus,
                    index, new Coordinate(xNumerator, yNumerator, height, width));
            list.add(information);
        }
        // Reversed like the AF list, so the first face in the returned list is the last one in the
        // packet.
        Collections.reverse(list);
        final FaceFrame faceFrame = new FaceFrame(xDenominator, yDenominator, list);
        if (DEBUG) {
            AdbLog.trace(faceFrame);
        }
        return faceFrame;
    }

    /**
     * Record layout matches parseAfFrame byte for byte (type, status, index, 3 reserved, four
     * ints), only mapped to the tracking enums.
     */
    private static TrackingFrame parseTrackingFrame(ByteBuffer in) {
        final int xDenominator = in.getInt();
        final int yDenominator = in.getInt();
        final int count = in.getShort() & 0xFFFF;
        if (DEBUG) {
            AdbAssert.isPositive(xDenominator, "xDenominator");
            AdbAssert.isPositive(yDenominator, "yDenominator");
            AdbAssert.isAtLeast0(count, "count");
        }
        final List<TrackingFrameInformation> list = new ArrayList<>();
        in.get(sReserve6);
        if (DEBUG) {
            AdbLog.trace(count);
        }
        for (int i = 0; i < count; i++) {
            final EnumTrackingFrameType type = EnumTrackingFrameType.valueOf(in.getShort() & 0xFFFF);
            final EnumTrackingFrameStatus status = EnumTrackingFrameStatus.valueOf(in.getShort() & 0xFFFF);
            final int index = in.get() & 0xFF;
            in.get(sReserve3);
            final int xNumerator = in.getInt();
            final int yNumerator = in.getInt();
            final int height = in.getInt();
            final int width = in.getInt();
            if (DEBUG) {
                AdbAssert.isTrue(xNumerator <= xDenominator, "xNumerator <= xDenominator [" + xNumerator + " <= "
                        + xDenominator + "]");
                AdbAssert.isTrue(yNumerator <= yDenominator, "yNumerator <= yDenominator [" + yNumerator + " <= "
                        + yDenominator + "]");
                AdbAssert.isTrue(0 < height, "0 < height [" + height + "]");
                AdbAssert.isTrue(0 < width, "0 < width [" + width + "]");
            }
            final TrackingFrameInformation information = new TrackingFrameInformation(type, status, index,
                    new Coordinate(xNumerator, yNumerator, height, width));
            list.add(information);
        }
        // Reversed like the AF and face lists.
        Collections.reverse(list);
        final TrackingFrame trackingFrame = new TrackingFrame(xDenominator, yDenominator, list);
        if (DEBUG) {
            AdbLog.trace(trackingFrame);
        }
        return trackingFrame;
    }

    /**
     * Reached only for header version 103 or above; each 24-byte record has a 2-byte type, 2
     * reserved bytes where other frames put a status, a 1-byte index and 3 reserved bytes before
     * the four ints.
     */
    private static EFramingFrame parseEFramingFrame(ByteBuffer in) {
        final int xDenominator = in.getInt();
        final int yDenominator = in.getInt();
        final int count = in.getShort() & 0xFFFF;
        if (DEBUG) {
            AdbAssert.isPositive(xDenominator, "xDenominator");
            AdbAssert.isPositive(yDenominator, "yDenominator");
            AdbAssert.isAtLeast0(count, "count");
        }
        final List<EFramingFrameInformation> list = new ArrayList<>();
        in.get(sReserve6);
        if (DEBUG) {
            AdbLog.trace(count);
        }
        for (int i = 0; i < count; i++) {
            final EnumEFramingFrameType type = EnumEFramingFrameType.valueOf(in.getShort() & 0xFFFF);
            in.get(sReserve2);
            final int index = in.get() & 0xFF;
            in.get(sReserve3);
            final int xNumerator = in.getInt();
            final int yNumerator = in.getInt();
            final int height = in.getInt();
            final int width = in.getInt();
            if (DEBUG) {
                AdbAssert.isTrue(xNumerator <= xDenominator, "xNumerator <= xDenominator [" + xNumerator + " <= "
                        + xDenominator + "]");
                AdbAssert.isTrue(yNumerator <= yDenominator, "yNumerator <= yDenominator [" +
                        yNumerator + " <= " + yDenominator + "]");
                AdbAssert.isTrue(0 < height, "0 < height [" + height + "]");
                AdbAssert.isTrue(0 < width, "0 < width [" + width + "]");
            }
            final EFramingFrameInformation information = new EFramingFrameInformation(type, index,
                    new Coordinate(xNumerator, yNumerator, height, width));
            list.add(information);
        }
        // Reversed like the other indexed frame lists.
        Collections.reverse(list);
        final EFramingFrame eFramingFrame = new EFramingFrame(xDenominator, yDenominator, list);
        if (DEBUG) {
            AdbLog.trace(eFramingFrame);
        }
        return eFramingFrame;
    }

    /**
     * Records here are 16 bytes: 2-byte direction type, 2-byte status, 4 reserved, then x and y;
     * with no height or width, each arrow is a point built with the two-argument Coordinate
     * constructor.
     */
    private static Arrow parseArrow(ByteBuffer buffer) {
        final int xDenominator = buffer.getInt();
        final int yDenominator = buffer.getInt();
        final int count = buffer.getShort() & 0xFFFF;
        if (DEBUG) {
            AdbAssert.isPositive(xDenominator, "xDenominator");
            AdbAssert.isPositive(yDenominator, "yDenominator");
            AdbAssert.isAtLeast0(count, "count");
        }
        final List<ArrowInformation> list = new ArrayList<>();
        buffer.get(sReserve6);
        if (DEBUG) {
            AdbLog.trace(count);
        }
        for (int i = 0; i < count; i++) {
            final EnumOperationDirectionType type = EnumOperationDirectionType.valueOf(buffer
                    .getShort() & 0xFFFF);
            final EnumOperationDirectionStatus status = EnumOperationDirectionStatus.valueOf(buffer
                    .getShort() & 0xFFFF);
            buffer.get(sReserve4);
            final int xNumerator = buffer.getInt();
            final int yNumerator = buffer.getInt();
            if (DEBUG) {
                AdbAssert.isTrue(xNumerator <= xDenominator, "xNumerator <= xDenominator [" + xNumerator + " <= "
                        + xDenominator + "]");
                AdbAssert.isTrue(yNumerator <= yDenominator, "yNumerator <= yDenominator [" + yNumerator + " <= "
                        + yDenominator + "]");
            }
            final ArrowInformation info = new ArrowInformation(type, status, new Coordinate(xNumerator,
                    yNumerator));
            list.add(info);
        }
        // Unlike the frame lists, the arrow list is not reversed.
        final Arrow arrow = new Arrow(xDenominator, yDenominator, list);
        if (DEBUG) {
            AdbLog.trace(arrow);
        }
        return arrow;
    }

    /**
     * Consumes 8 bytes; the status is read as a signed int with no mask, so values are passed to
     * EnumAfLockStatus.valueOf exactly as stored.
     */
    private static EnumAfLockStatus parseAfLockStatus(ByteBuffer buffer) {
        final EnumAfLockStatus afLockStatus = EnumAfLockStatus.valueOf(buffer.getInt());
        buffer.get(sReserve4);
        if (DEBUG) {
            AdbLog.trace(afLockStatus);
        }
        return afLockStatus;
    }

    /**
     * Consumes 24 bytes: status, roll and three axis degrees as signed ints, then 4 reserved
     * bytes.
     */
    private static Level parseLevel(ByteBuffer buffer) {
        final EnumLevelStatus status = EnumLevelStatus.valueOf(buffer.getInt());
        final int roll = buffer.getInt();
        final int xAxisDegree = buffer.getInt();
        final int yAxisDegree = buffer.getInt();
        final int zAxisDegree = buffer.getInt();
        buffer.get(sReserve4);
        if (DEBUG) {
            // Axis ranges are only asserted when the level is On, so other statuses may carry any
            // values; roll is never range-checked.
            if (status == EnumLevelStatus.On) {
                AdbAssert.isTrue(-180 <= xAxisDegree && xAxisDegree <= 180, "-180 <= xAxisDegree && xAxisDegree <= 180 ["
                        + xAxisDegree + "]");
                AdbAssert.isTrue(-180 <= yAxisDegree && yAxisDegree <= 180, "-180 <= yAxisDegree && yAxisDegree <= 180 ["
                        + yAxisDegree + "]");
                AdbAssert.isTrue(-180 <= zAxisDegree && zAxisDegree <= 180, "-180 <= zAxisDegree && zAxisDegree <= 180 ["
                        + zAxisDegree + "]");
            }
        }
        final Level level = new Level(status, roll, xAxisDegree, yAxisDegree, zAxisDegree);
        if (DEBUG) {
            AdbLog.trace(level);
        }
        return level;
    }

    /**
     * Can return null (see mLiveViewImage); the returned Bitmap is the mutable instance held here,
     * so changes made by a caller are seen by every other holder of this dataset.
     */
    public Bitmap getLiveViewImage() {
        return mLiveViewImage;
    }

    public AfRangeFrame getAfRangeFrame() {
        return mAfRangeFrame;
    }

    public AfFrame getAfFrame() {
        return mAfFrame;
    }

    public FaceFrame getFaceFrame() {
        return mFaceFrame;
    }

    public TrackingFrame getTrackingFrame() {
        return mTrackingFrame;
    }

    /**
     * Returns null for packets below header version 103, so callers must check before use.
     */
    public EFramingFrame getEFramingFrame() {
        return mEFramingFrame;
    }

    public Arrow getArrow() {
        return mArrow;
    }

    public EnumAfLockStatus getAfLockStatus() {
        return mAfLockStatus;
    }

    public Level getLevel() {
        return mLevel;
    }

    /**
     * Holds the version that decided whether the e-framing section was parsed, and the coordinate
     * type read from the header.
     */
    public HeaderInformation getHeaderInformation() {
        return mHeaderInfo;
    }
}
