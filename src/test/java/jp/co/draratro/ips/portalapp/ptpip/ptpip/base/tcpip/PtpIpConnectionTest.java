/*
 * Runs the app's PTP-IP command and event setup and its operation requesters against a
 * ServerSocket on the loopback address that acts as the camera. Each test first starts an
 * initializer or requester on a fresh TcpConnection from connect(), then accepts that connection
 * with Camera, reads the app's packets, checks their fields and writes the camera's replies. The
 * app's callbacks push what they hear into mResults, and next() takes the entries out in order
 * with a time limit. All connections share one NonBlockingSocket, which is set up and torn down
 * around each test, and every accept and read gives up after five seconds.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.command.CommandInitializer;
import jp.co.draratro.ips.portalapp.ptpip.base.command.OperationRequesterDataOut;
import jp.co.draratro.ips.portalapp.ptpip.base.command.OperationRequesterNoDataOrDataIn;
import jp.co.draratro.ips.portalapp.ptpip.base.command.PtpIpDeviceInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.event.EventInitializer;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumReason;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;

/**
 * PTP-IP over a real TCP connection: a ServerSocket on 127.0.0.1 plays the camera on port 15740,
 * reading and writing the little-endian packets byte by byte.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PtpIpConnectionTest {
    /**
     * Sent by the app in the Init Command Request; the test checks that its 16 bytes go out in the
     * order the UUID string shows.
     */
    private static final UUID GUID = UUID.fromString("00112233-4455-6677-8899-aabbccddeeff");
    /**
     * The version the app announces; the test expects it as the last four bytes of the request.
     */
    private static final int PROTOCOL_VERSION = 0x00010000;

    /**
     * Callbacks may arrive on another thread, and a blocking queue lets next() wait for them.
     */
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();
    private ServerSocket mServer;
    private NonBlockingSocket mNonBlockingSocket;

    @Before
    public void setUp() throws IOException {
        mServer = new ServerSocket();
        // Set before bind, so each test can bind port 15740 again right after the previous test
        // closed it.
        mServer.setReuseAddress(true);
        // accept throws SocketTimeoutException after five seconds, so an app that never connects
        // fails the test instead of hanging it.
        mServer.setSoTimeout(5000);
        mServer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 15740));
        mNonBlockingSocket = new NonBlockingSocket(new NonBlockingSocket.INonBlockingSocketCallback() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onConnectionFailed() {
                // Only connection failure is recorded; onConnected and transport errors are
                // ignored by these tests.
                mResults.add("connection failed");
            }

            @Override
            public void onTransportErrorOccurred(EnumTransportErrorType transportErrorType) {
            }
        });
        // Set up once per test and shared by every TcpConnection that connect() creates.
        mNonBlockingSocket.setUp();
    }

    @After
    public void tearDown() throws IOException {
        // The client side is closed first, then the listening socket, which frees the port for the
        // next test.
        mNonBlockingSocket.tearDown();
        mServer.close();
    }

    /** The camera side of one connection. */
    private static final class Camera {
        final Socket mSocket;
        final DataInputStream mIn;
        final OutputStream mOut;

        Camera(ServerSocket server) throws IOException {
            // Blocks until the app connects; tests start the app's side through execute before
            // building a Camera, so the connection is already under way.
            mSocket = server.accept();
            // Reads on the accepted socket also give up after five seconds.
            mSocket.setSoTimeout(5000);
            mIn = new DataInputStream(mSocket.getInputStream());
            mOut = mSocket.getOutputStream();
        }

        /** Reads one packet and checks its type; returns the payload. */
        ByteBuffer read(int type) throws IOException {
            byte[] header = new byte[8];
            // readFully waits for all 8 bytes and throws EOFException if the app closes the
            // connection first.
            mIn.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            // The length counts the 8 header bytes too, so the payload is length minus 8; an Init
            // Command Request with a 16-byte GUID, a 12-byte name and a 4-byte version has length
            // 40.
            int length = h.getInt();
            assertEquals("packet type", type, h.getInt());
            byte[] payload = new byte[length - 8];
            mIn.readFully(payload);
            return ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        }

        /** Writes one packet: length, type, then the payload. */
        void write(int type, byte[] payload) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
            // The same framing that read expects: the length written is the payload plus 8.
            b.putInt(8 + payload.length).putInt(type).put(payload);
            mOut.write(b.array());
            mOut.flush();
        }
    }

    /**
     * Packs fields little-endian by boxed type: Short takes 2 bytes, Integer 4, Long 8, and
     * anything else is cast to byte[]. capacity must cover the total or put throws
     * BufferOverflowException, and the result is cut to the bytes written, so le(12, 5, 6L) gives
     * 12 bytes and the handshake's le(64, ...) gives 32.
     */
    private static byte[] le(int capacity, Object... fields) {
        ByteBuffer b = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
        for (Object f : fields) {
            if (f instanceof Short) b.putShort((Short) f);
            else if (f instanceof Integer) b.putInt((Integer) f);
            else if (f instanceof Long) b.putLong((Long) f);
            else b.put((byte[]) f);
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    private Object next() throws InterruptedException {
        // The five-second limit turns a missing callback into an assertion failure rather than a
        // hung test.
        Object result = mResults.poll(5, TimeUnit.SECONDS);
        assertNotNull("no callback", result);
        return result;
    }

    private TcpConnection connect() {
        TcpConnection connection = new TcpConnection(mNonBlockingSocket, "127.0.0.1");
        connection.setUp();
        return connection;
    }

    /**
     * Success stores the PtpIpDeviceInfo and failure the EnumReason, so tests tell the two apart
     * by type.
     */
    private final CommandInitializer.ICommandInitializerCallback mInitCallback = new CommandInitializer.ICommandInitializerCallback() {
        @Override
        public void onCommandInitialized(PtpIpDeviceInfo deviceInfo) {
            mResults.add(deviceInfo);
        }

        @Override
        public void onCommandInitializationFailed(EnumReason reason) {
            mResults.add(reason);
        }
    };

    /**
     * progressChanged is stored as text such as "4/6 [1, 2, 3, 4]": the bytes received so far, the
     * total, then this chunk.
     */
    private final AbstractOperationRequester.IOperationRequesterCallback mOperationCallback = new AbstractOperationRequester.IOperationRequesterCallback() {
        @Override
        public void onOperationRequested(EnumOperationCode operationCode, List<Integer> responseParams) {
            mResults.add(responseParams);
        }

        @Override
        public void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode) {
            mResults.add(responseCode);
        }

        @Override
        public void progressChanged(EnumOperationCode operationCode, long currentPosition, long totalDataLength, byte[] data) {
            mResults.add(currentPosition + "/" + totalDataLength + " " + Arrays.toString(data));
        }
    };

    @Test
    public void commandAndEventHandshakeWithTheCamera() throws Exception {
        new CommandInitializer(connect(), GUID, "Phone").execute(mInitCallback);
        Camera command = new Camera(mServer);

        // Init Command Request: GUID, friendly name in UTF-16LE with a null terminator, version.
        ByteBuffer request = command.read(1);
        byte[] guid = new byte[16];
        request.get(guid);
        assertArrayEquals(new byte[] {0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, (byte) 0xaa, (byte) 0xbb,
                (byte) 0xcc, (byte) 0xdd, (byte) 0xee, (byte) 0xff}, guid);
        // Five characters plus the terminator take 12 bytes in UTF-16LE.
        byte[] name = new byte[12];
        request.get(name);
        assertArrayEquals("Phone\0".getBytes(StandardCharsets.UTF_16LE), name);
        assertEquals(PROTOCOL_VERSION, request.getInt());
        // Nothing follows the version, so the payload is exactly 16 + 12 + 4 = 32 bytes.
        assertEquals(0, request.remaining());

        // Init Command Ack: connection number, camera GUID, camera name, camera version.
        UUID cameraGuid = UUID.fromString("01020304-0506-0708-090a-0b0c0d0e0f10");
        // ByteBuffer is big-endian by default, so the camera GUID goes out as bytes 01 to 10 in
        // order, and getUuid must read them back the same way.
        ByteBuffer guidBytes = ByteBuffer.allocate(16).putLong(cameraGuid.getMostSignificantBits()).putLong(cameraGuid.getLeastSignificantBits());
        // Connection number 7, the GUID, "Cam" with its terminator in 8 bytes, and version
        // 0x00010001.
        command.write(2, le(64, 7, guidBytes.array(), "Cam\0".getBytes(StandardCharsets.UTF_16LE), 0x00010001));
        PtpIpDeviceInfo info = (PtpIpDeviceInfo) next();
        assertEquals(cameraGuid, info.getUuid());
        // The terminator is dropped from the friendly name.
        assertEquals("Cam", info.getFriendlyName());
        assertEquals(0x00010001, info.getProtocolVersion());
        assertEquals(7, info.getConnectionNumber());

        // The event channel is a second connection that names the connection number.
        new EventInitializer(connect()).execute(info.getConnectionNumber(), new EventInitializer.IEventInitializerCallback() {
            @Override
            public void onEventInitialized() {
                mResults.add("event initialized");
            }

            @Override
            public void onEventInitializationFailed() {
                mResults.add("event failed");
            }
        });
        Camera event = new Camera(mServer);
        // The event request is type 3 and carries only the connection number from the ack, 7 here;
        // an empty type 4 packet acknowledges it.
        ByteBuffer eventRequest = event.read(3);
        assertEquals(7, eventRequest.getInt());
        assertEquals(0, eventRequest.remaining());
        event.write(4, new byte[0]);
        assertEquals("event initialized", next());
    }

    @Test
    public void initFailReportsTheCamerasReason() throws Exception {
        new CommandInitializer(connect(), GUID, "Phone").execute(mInitCallback);
        Camera command = new Camera(mServer);
        command.read(1);
        // Type 5 with reason 2 in four bytes; the initializer reports it as FailBusy through
        // onCommandInitializationFailed.
        command.write(5, le(4, 0x0002));
        assertEquals(EnumReason.FailBusy, next());
    }

    @Test
    public void dataInOperationReceivesStartDataDataEndDataAndResponse() throws Exception {
        TcpConnection connection = connect();
        new OperationRequesterNoDataOrDataIn(connection).execute(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetObject, 5,
                new int[] {0x12345678}, mOperationCallback, null);
        Camera camera = new Camera(mServer);

        // Operation Request: data phase 1, operation code (2 bytes), transaction id, parameter.
        ByteBuffer request = camera.read(6);
        // Data phase 1 matches NoDataOrDataInPhase; the data-out test below expects 2.
        assertEquals(1, request.getInt());
        // GetObject goes out as 0x1009 in two bytes, not four.
        assertEquals((short) 0x1009, request.getShort());
        assertEquals(5, request.getInt());
        assertEquals(0x12345678, request.getInt());
        assertEquals(0, request.remaining());

        // Start data (type 9) carries transaction id 5 and a total of 6 bytes as a long; data (10)
        // brings 4 bytes, end data (12) the last 2, and the response (7) code 0x2001, id 5 and one
        // parameter.
        camera.write(9, le(12, 5, 6L));
        camera.write(10, le(8, 5, new byte[] {1, 2, 3, 4}));
        camera.write(12, le(8, 5, new byte[] {5, 6}));
        camera.write(7, le(10, (short) 0x2001, 5, 0xCAFE));
        // Progress counts bytes so far: 4 of 6 after the data packet and 6 of 6 after end data;
        // start data gives no callback, or it would be the first entry.
        assertEquals("4/6 [1, 2, 3, 4]", next());
        assertEquals("6/6 [5, 6]", next());
        // The response's single parameter reaches onOperationRequested as the list [0xCAFE].
        assertEquals(Arrays.asList(0xCAFE), next());
    }

    @Test
    public void failedResponseReportsItsResponseCode() throws Exception {
        new OperationRequesterNoDataOrDataIn(connect()).execute(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetObject, 9,
                new int[0], mOperationCallback, null);
        Camera camera = new Camera(mServer);
        camera.read(6);
        // 0xA106 has the top bit of the 16-bit field set, so it must be read unsigned.
        camera.write(7, le(6, (short) 0xA106, 9));
        // Six payload bytes, code and transaction id with no parameters; the code comes back
        // through onOperationRequestFailed as CameraStatusError.
        assertEquals(EnumResponseCode.CameraStatusError, next());
    }

    @Test
    public void dataOutOperationSendsRequestStartDataAndEndData() throws Exception {
        new OperationRequesterDataOut(connect()).execute(EnumOperationCode.SDIO_SetExtDevicePropValue, 3, new int[] {0xD21E},
                new byte[] {9, 8, 7}, mOperationCallback, null);
        Camera camera = new Camera(mServer);

        ByteBuffer request = camera.read(6);
        // Data phase 2 marks a data-out operation.
        assertEquals(2, request.getInt());
        assertEquals((short) 0x9205, request.getShort());
        assertEquals(3, request.getInt());
        assertEquals(0xD21E, request.getInt());
        // The three bytes go out as start data with length 3 followed directly by end data
        // carrying them; a type 10 packet in between would fail the type check in read.
        ByteBuffer startData = camera.read(9);
        assertEquals(3, startData.getInt());
        assertEquals(3L, startData.getLong());
        ByteBuffer endData = camera.read(12);
        assertEquals(3, endData.getInt());
        // ByteBuffer.equals compares only the remaining bytes, so after the transaction id exactly
        // 9, 8, 7 must be left.
        assertEquals(ByteBuffer.wrap(new byte[] {9, 8, 7}), endData);

        camera.write(7, le(6, (short) 0x2001, 3));
        // A response with no parameters gives an empty list.
        assertEquals(Arrays.asList(), next());
    }
}
