/*
 * Drives PTP over USB: initialize builds a USB connection, a transaction executor and an event
 * receiver, hands them to the base manager and starts PTP communication at once. There is no
 * separate handshake stage and no retry. Transaction timeouts end the session, except for the
 * operation codes that open or close it.
 */
package jp.co.draratro.ips.portalapp.ptpip;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFunctionMode;
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.event.EventReceiver;
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.transaction.TransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.usb.UsbConnection;
import jp.co.draratro.ips.portalapp.ptpip.xml.IDdDidAccessor;

/**
 * USB 接続時に PTP/USB 通信の開始・終了を制御するクラス.
 */
public class PtpUsbManager extends BasePtpManager {

    /** Android の Context */
    private final Context mContext;

    /** 接続先の USB デバイス */
    private final UsbDevice mUsbDevice;

    /** USB の通信用クラス */
    private UsbConnection mUsbConnection;

    /**
     * コンストラクタ.
     *
     * @param context Android の Context
     * @param usbDevice 接続対象
     * @param doesAddToMediaStore 取得する画像の MediaStore へのインポート動作有無
     * @param ptpManagerCallback 外側に公開するコールバック
     * @param ddDidAccessor DD/DID XML 取得担当
     */
    public PtpUsbManager(Context context, UsbDevice usbDevice,
            boolean doesAddToMediaStore, IPtpManagerCallback ptpManagerCallback, IDdDidAccessor ddDidAccessor) {
        super(doesAddToMediaStore, ptpManagerCallback, ddDidAccessor);
        mContext = context;
        mUsbDevice = usbDevice;
    }

    /**
     * Transaction 開始処理.
     *
     * @param functionMode 動作モード
     */
    public synchronized void initialize(EnumFunctionMode functionMode) {
        if (mTearDown) {
            return;
        }

        // The UsbManager system service is looked up on each initialize and passed with the device
        // to the connection, which the transaction executor and event receiver share.
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

        mUsbConnection = new UsbConnection(usbManager, mUsbDevice);
        mComponents.add(mUsbConnection);
        TransactionExecutor transactionExecutor = new TransactionExecutor(
                mUsbConnection, mTransactionTimeoutCallback);
        mComponents.add(transactionExecutor);
        EventReceiver eventReceiver = new EventReceiver(mUsbConnection);
        mComponents.add(eventReceiver);

        // Mode and components are handed to the base class before setUp, and
        // initializePtpCommunication comes last. This is the same order the PTP/IP manager follows
        // after its event handshake.
        setFunctionMode(functionMode);
        preparePtpCommunication(transactionExecutor, eventReceiver);
        super.setUp();

        // コマンド接続シーケンス開始
        AdbLog.verbose(AdbLog.TAG_PERFORMANCE_MEASURE, "ee image display time start");
        initializePtpCommunication();
    }

    /**
     * オブジェクト停止処理.
     */
    @Override
    public void tearDown() {
        AdbLog.trace();
        super.tearDown();
    }

    @Override
    public synchronized void terminate() {
        // Synchronized on the manager, so a timeout-triggered terminate cannot run in the middle
        // of initialize.
        terminatePtpCommunication();
    }

    /** Transaction レスポンスのエラーコールバック */
    private final TransactionExecutor.ITransactionTimeoutCallback mTransactionTimeoutCallback =
            new TransactionExecutor.ITransactionTimeoutCallback() {

        @Override
        public void onTransactionTimeout(EnumOperationCode operationCode) {
            // Timeouts on SDIO_Connect, OpenSession and CloseSession are ignored, and any other
            // code calls terminate. Unlike the PTP/IP manager, nothing is reported to a callback
            // and tearDown is not called here.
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
        }
    };
}
