/*
 * Opens a PTP/IP session to a networked device in two stages: initialize connects a TCP command
 * channel and runs the command handshake, and only that handshake's success callback builds the
 * event channel, probe handlers, transaction executor and event receiver and hands them to the
 * base manager. Success of the event handshake then starts the probe responder and the base PTP
 * communication. Command-stage connection failures are retried after a delay, up to a fixed count.
 * Failures after the command handshake, transport errors, probe failures and transaction timeouts
 * are reported through the internal callback, and most of them end in tearDown. HTTP live view
 * runs alongside this through its own downloader.
 */
package jp.co.draratro.ips.portalapp.ptpip;

import java.nio.channels.CancelledKeyException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.CommandInitializer;
import jp.co.draratro.ips.portalapp.ptpip.base.command.PtpIpDeviceInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.event.EventInitializer;
import jp.co.draratro.ips.portalapp.ptpip.base.event.ProbeRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.event.ProbeResponder;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumReason;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFunctionMode;
import jp.co.draratro.ips.portalapp.ptpip.liveview.LiveViewStream;
import jp.co.draratro.ips.portalapp.ptpip.liveview.http.LiveViewDownloader;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.event.EventReceiver;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.EnumTransportErrorType;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.NonBlockingSocket;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.transaction.TransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;
import jp.co.draratro.ips.portalapp.ptpip.xml.IDdDidAccessor;
import jp.co.draratro.ips.portalapp.wificonnection.NetworkUtil;

/**
 * SonyImagingDevice の PtpIp 担当.
 */
public class PtpIpManager extends BasePtpManager {

    /** デバイス内部処理用コールバック */
    public static interface IPtpIpManagerCallback
            extends CommandInitializer.ICommandInitializerCallback, // コマンド接続シーケンス
                    EventInitializer.IEventInitializerCallback, // イベント接続シーケンス
                    NonBlockingSocket.INonBlockingSocketCallback, // TCP/IP Transport Layer でのエラー
                    ProbeRequester.IProbeRequesterCallback { // PTP/IP Transaction Layer でのエラー
        // interface only
    }

    /** 接続のリトライを行う最大回数 */
    private static final int CONNECTION_FAILED_MAX_COUNT = 3;

    /** 接続のリトライを行う際の遅延時間 */
    private static final int RETRY_DELAY_TIME = 1000; // 1000ms

    /** コンストラクタ時に渡されるコールバック */
    private final IPtpIpManagerCallback mPtpIpManagerCallback;

    /** 接続先の UUID (Unique Device Number) */
    private final UUID mUuid;

    /** 接続先のフレンドリ名 */
    private final String mFriendlyName;

    /** 接続先の IP アドレス */
    private final String mIpAddress;

    /** TCP/IP でのノンブロッキング通信の操作 */
    private NonBlockingSocket mNonBlockingSocket;

    /** コマンドチャネル TCP/IP の操作 */
    private TcpConnection mCommandConnection;

    /** HTTP の LiveView 操作担当 */
    private LiveViewDownloader mHttpLiveViewDownloader;

    /** プロトコル初期化処理中を表すフラグ. コマンドの初期化往復まで終わったら true にする */
    private final AtomicBoolean mIsCommandInitialized = new AtomicBoolean(false);

    /** コマンド接続を何回失敗したかのカウンタ */
    private final AtomicInteger mConnectionFailedCounter = new AtomicInteger();

    /** Probe のレスポンス担当 */
    private ProbeResponder mProbeResponder;

    /**
     * コンストラクタ.
     *
     * @param uuid コマンドチャネル接続後に InitCommandRequest で使う UUID
     * @param friendlyName コマンドチャネル接続後に InitCommandRequest で使うフレンドリ名
     * @param ipAddress 接続先の IP アドレス
     * @param doesAddToMediaStore 取得する画像の MediaStore へのインポート動作有無
     * @param ptpManagerCallback 外側に公開するコールバック
     * @param ptpIpManagerCallback デバイス内部的にだけ利用するコールバック
     * @param ddDidAccessor DD/DID XML 取得担当
     */
    public PtpIpManager(final UUID uuid, final String friendlyName, final String ipAddress,
            boolean doesAddToMediaStore, IPtpManagerCallback ptpManagerCallback,
            IPtpIpManagerCallback ptpIpManagerCallback, IDdDidAccessor ddDidAccessor) {
        // The media-store flag, public callback and DD/DID accessor go to the base manager. UUID
        // and friendly name are kept because each call of initialize, retries included, passes
        // them to a new CommandInitializer.
        super(doesAddToMediaStore, ptpManagerCallback, ddDidAccessor);
        mUuid = uuid;
        mFriendlyName = friendlyName;
        mIpAddress = ipAddress;
        mPtpIpManagerCallback = ptpIpManagerCallback;
    }

    /**
     * コマンドチャネルシーケンス開始.
     *
     * @param functionMode 動作モード
     */
    public synchronized void initialize(EnumFunctionMode functionMode) {
        // Once torn down, a retry posted earlier or a late call does nothing, so no new socket is
        // opened.
        if (mTearDown) {
            return;
        }
        AdbLog.trace(mIpAddress, mFriendlyName);

        // 各種オブジェクト初期化
        mNonBlockingSocket = new NonBlockingSocket(mNonBlockingSocketCallback);
        // Both objects are registered in mComponents. retryCommandConnection removes exactly these
        // two before tearing them down, so the fields must keep pointing at the registered
        // instances.
        mComponents.add(mNonBlockingSocket);
        mCommandConnection = new TcpConnection(mNonBlockingSocket, mIpAddress);
        mComponents.add(mCommandConnection);

        // 通信処理開始
        mNonBlockingSocket.setUp();
        mCommandConnection.setUp(); // コマンドチャネルだけ接続する

        // The mode is stored through the base class so that a delayed retry can read it back with
        // getFunctionMode().
        setFunctionMode(functionMode);

        // コマンド接続シーケンス開始
        AdbLog.verbose(AdbLog.TAG_PERFORMANCE_MEASURE, "ee image display time start");
        // A CancelledKeyException during the handshake is treated like a connection failure. It
        // goes through the same bounded retry as the socket's onConnectionFailed callback.
        try {
            new CommandInitializer(mCommandConnection, mUuid, mFriendlyName)
                    .execute(mCommandInitializerCallback);
        } catch (CancelledKeyException e) {
            AdbLog.warning(e.toString());

            // 失敗処理
            retryCommandConnection();
        }
    }

    /**
     * オブジェクト停止処理.
     */
    @Override
    public void tearDown() {
        // The base teardown runs first. The live view downloader is never added to mComponents, so
        // it is destroyed here separately.
        super.tearDown();
        AdbLog.trace();

        if (mHttpLiveViewDownloader != null) {
            mHttpLiveViewDownloader.destroy();
            mHttpLiveViewDownloader = null;
        }
        // Resetting the handshake flag and retry counter means the next connection failure is
        // again treated as a pre-handshake failure, with a full retry budget.
        mIsCommandInitialized.set(false);
        mConnectionFailedCounter.set(0);
    }

    @Override
    public synchronized void terminate() {
        // Synchronized on the manager, so it cannot interleave with initialize or
        // retryCommandConnection.
        terminatePtpCommunication();
    }

    /**
     * コマンドチャネルシーケンスコールバック.
     */
    private final CommandInitializer.ICommandInitializerCallback mCommandInitializerCallback =
            new CommandInitializer.ICommandInitializerCallback() {

        @Override
        public synchronized void onCommandInitialized(PtpIpDeviceInfo ptpIpDeviceInfo) {
            if (mTearDown) {
                return;
            }
            AdbLog.trace(mIpAddress, mFriendlyName, ptpIpDeviceInfo);

            // Setting the flag changes how onConnectionFailed reacts from now on: failures are
            // reported rather than retried. The retry budget is also reset to zero.
            mIsCommandInitialized.set(true);
            mConnectionFailedCounter.set(0);
            mPtpIpManagerCallback.onCommandInitialized(ptpIpDeviceInfo);

            // The event channel is a second TcpConnection to the same address on the same
            // NonBlockingSocket as the command channel. It is created only once the command
            // handshake has succeeded.
            TcpConnection eventConnection = new TcpConnection(
                    mNonBlockingSocket, mIpAddress);
            mComponents.add(eventConnection);
            ProbeRequester probeRequester = new ProbeRequester(eventConnection);
            mComponents.add(probeRequester);
            mProbeResponder = new ProbeResponder(eventConnection);
            mComponents.add(mProbeResponder);
            // Transactions are sent on the command channel while the probe requester works on the
            // event channel. Probe failures and transaction timeouts both arrive at this manager's
            // callbacks.
            TransactionExecutor transactionExecutor = new TransactionExecutor(
                    mCommandConnection, probeRequester, mProbeRequesterCallback, mTransactionTimeoutCallback);
            mComponents.add(transactionExecutor);
            EventReceiver eventReceiver = new EventReceiver(eventConnection);
            mComponents.add(eventReceiver);
            preparePtpCommunication(transactionExecutor, eventReceiver);
            // The qualified super call is needed because a bare super here would refer to the
            // anonymous callback's own superclass, not BasePtpManager.
            PtpIpManager.super.setUp();

            // イベントチャネルシーケンス開始
            new EventInitializer(eventConnection).execute(
                    ptpIpDeviceInfo.getConnectionNumber(), mEventInitializerCallback);
        }

        @Override
        public void onCommandInitializationFailed(EnumReason reason) {
            // No retry here: a handshake rejected with a reason is reported straight through,
            // unlike a socket-level connection failure.
            if (mTearDown) {
                return;
            }
            AdbLog.trace(mIpAddress, mFriendlyName, reason);

            mPtpIpManagerCallback.onCommandInitializationFailed(reason);
        }
    };

    /**
     * イベントチャネルシーケンスコールバック.
     */
    private final EventInitializer.IEventInitializerCallback mEventInitializerCallback =
            new EventInitializer.IEventInitializerCallback() {

        @Override
        public synchronized void onEventInitialized() {
            if (mTearDown) {
                return;
            }
            AdbLog.trace(mIpAddress, mFriendlyName);

            // The probe responder is started only once the event channel handshake has completed,
            // and the base PTP communication begins last.
            mPtpIpManagerCallback.onEventInitialized();
            mProbeResponder.execute();
            initializePtpCommunication();
        }

        @Override
        public void onEventInitializationFailed() {
            if (mTearDown) {
                return;
            }
            AdbLog.trace(mIpAddress, mFriendlyName);

            mPtpIpManagerCallback.onEventInitializationFailed();
        }
    };

    /**
     * コマンドチャネル接続リトライを行う.
     */
    private synchronized void retryCommandConnection() {
        // Worked example with a maximum of 3: the first attempt fails with the counter at 0, and
        // retries run with it at 1, 2 and 3. The failure seen at 3 calls onConnectionFailed, so at
        // most four attempts are made before giving up.
        AdbLog.trace(mConnectionFailedCounter.get());

        if (mConnectionFailedCounter.get() >= CONNECTION_FAILED_MAX_COUNT) {
            mPtpIpManagerCallback.onConnectionFailed();
            return;
        }

        // The failed socket and command connection are dropped from mComponents before being torn
        // down, so the base class no longer holds them when initialize registers fresh ones.
        mComponents.remove(mNonBlockingSocket);
        mComponents.remove(mCommandConnection);

        if (mCommandConnection != null) {
            mCommandConnection.tearDown();
            mCommandConnection = null;
        }
        if (mNonBlockingSocket != null) {
            mNonBlockingSocket.tearDown();
            mNonBlockingSocket = null;
        }

        // The retry runs after RETRY_DELAY_TIME ms on a worker thread rather than inline. It
        // re-checks mTearDown because teardown may happen during the wait.
        ThreadUtil.postDelayedOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (mTearDown) {
                    return;
                }
                // リトライする
                mConnectionFailedCounter.incrementAndGet();
                initialize(getFunctionMode());
            }
        }, RETRY_DELAY_TIME);
    }

    /**
     * TCP/IP エラーコールバック.
     */
    private final NonBlockingSocket.INonBlockingSocketCallback mNonBlockingSocketCallback =
            new NonBlockingSocket.INonBlockingSocketCallback() {

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectionFailed() {
            if (mTearDown) {
                return;
            }
            AdbLog.trace(mIpAddress, mFriendlyName);

            // Before the command handshake completes, a dropped connection counts as a failed
            // connect attempt and is retried. Afterwards the session is lost and the failure is
            // only reported.
            if (!mIsCommandInitialized.get()) {
                retryCommandConnection();
            } else {
                // 接続失敗にする
                mPtpIpManagerCallback.onConnectionFailed();
            }
        }

        @Override
        public void onTransportErrorOccurred(EnumTransportErrorType errorType) {
            if (mTearDown) {
                return;
            }
            AdbLog.trace(mIpAddress, mFriendlyName, errorType);

            mPtpIpManagerCallback.onTransportErrorOccurred(errorType); // まず通知する
            tearDown(); // Android 側からの切断
        }
    };

    /**
     * Probe レスポンスのエラーコールバック.
     */
    private final ProbeRequester.IProbeRequesterCallback mProbeRequesterCallback =
            new ProbeRequester.IProbeRequesterCallback() {

        @Override
        public void onProbeReceiveFailed(EnumOperationCode operationCode) {
            // Transaction timeouts are also routed here, so every probe failure and every timeout
            // ends in a notification followed by tearDown.
            AdbLog.trace(mIpAddress, mFriendlyName, operationCode);

            mPtpIpManagerCallback.onProbeReceiveFailed(operationCode); // まず通知する
            tearDown(); // Android 側からの切断
        }
    };

    /** Transaction レスポンスのエラーコールバック */
    private final TransactionExecutor.ITransactionTimeoutCallback mTransactionTimeoutCallback =
            new TransactionExecutor.ITransactionTimeoutCallback() {

        @Override
        public void onTransactionTimeout(EnumOperationCode operationCode) {
            AdbLog.trace(mIpAddress, mFriendlyName, operationCode);
            // Timeouts on SDIO_Connect, OpenSession and CloseSession skip terminate, while any
            // other operation code first ends the PTP session. In both cases the code then
            // continues to the probe failure handling, which notifies and tears down.
            switch (operationCode) {
            case SDIO_Connect:
            case OpenSession:
            case CloseSession:
                // Do not terminate
                break;
            default:
                terminate();
                break;
            }

            // エラーの扱いは Probe と同じにする
            mProbeRequesterCallback.onProbeReceiveFailed(operationCode);
        }
    };

    /**
     * リアルタイム表示動作開始.
     *
     * @param liveViewStreamCallback LiveView 表示を行うコールバック. null の場合は終了する
     * @param currentViewUri LiveView の取得先 URI
     */
    public void setLiveViewStreamCallback(LiveViewStream.ILiveViewStreamCallback liveViewStreamCallback, String currentViewUri) {
        if (mTearDown) {
            return;
        }
        AdbLog.trace(mIpAddress, mFriendlyName, currentViewUri);

        // The downloader is created once, with the URI of the first call. While it exists, a
        // different currentViewUri is ignored; only a null callback, which destroys it, lets the
        // next call use a new URI.
        if (mHttpLiveViewDownloader == null) {
            mHttpLiveViewDownloader = new LiveViewDownloader(currentViewUri);
        }

        if (liveViewStreamCallback != null) {
            // Network setup for opening the HTTP connection is repeated before each start of the
            // downloader.
            NetworkUtil.initializeForOpenConnection();

            // 開始
            mHttpLiveViewDownloader.execute(liveViewStreamCallback);
        } else {
            // 終了処理
            mHttpLiveViewDownloader.destroy();
            mHttpLiveViewDownloader = null;
        }
    }
}
