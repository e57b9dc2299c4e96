/*
 * Lists control codes, each with its 16-bit code, and turns a code plus an IControlValue into
 * little-endian payload bytes. valueOf maps a raw code back to a constant, and getData picks a
 * payload width per constant. isControlCode accepts either a listed code or one the device reports
 * as an SDI control code through DataCodeUtil, so DataCodeUtil must be initialized first.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * コントロールコードの一覧です。
 * SDIControlCodeなど追加されたコントロールコードは未対応です。
 * 
 */
public enum EnumControlCode {
    /** unknown */
    Undefined(0x0000),
    /** S1ボタン */
    S1Button(0xD2C1),
    /** S2ボタン */
    S2Button(0xD2C2),
    /** AEロックボタン */
    AELButton(0xD2C3),
    /** AFロックボタン */
    AFLButton(0xD2C4),
    /** 静止画撮影実行 */
    RequestOneShooting(0xD2C7),
    /** 動画記録ボタン */
    MovieRecButton(0xD2C8),
    /** フラッシュ調光ロック */
    FELButton(0xD2C9),
    /** 方向ボタンアップ */
    RemoteKeyUp(0xD2CD),
    /** 方向ボタンダウン */
    RemoteKeyDown(0xD2CE),
    /** 方向ボタンレフト */
    RemoteKeyLeft(0xD2CF),
    /** 方向ボタンライト */
    RemoteKeyRight(0xD2D0),
    /** 近距離／遠距離の合焦距離を指定 */
    NearFar(0xD2D1),
    /** AF／MF保持ボタン */
    AFMFHold(0xD2D2),
    /** ピクセルシフト撮影取消指示 */
    CancelPixelShiftShooting(0xD2D3),
    /** ピクセルシフト撮影モードの制御 */
    PixelShiftShootingMode(0xD2D4),
    /** ハイフレームレート撮影スタンバイ動作開始指示 */
    HFRStandby(0xD2D5),
    /** ハイフレームレート撮影停止指示 */
    HFRRecordingCancel(0xD2D6),
    /** フォーカスを一段階手前に動かす */
    FocusStepNear(0xD2D7),
    /** フォーカスを一段階奥に動かす */
    FocusStepFar(0xD2D8),
    /** ホワイトバランスロックボタン */
    AWBLButton(0xD2D9),
    /** プログラムシフトを指定 */
    ProgramShift(0xD2DA),
    /** ホワイトバランス初期化 */
    WhiteBalanceInitialization(0xD2DB),
    /** AFエリア位置のセット */
    AFAreaPosition(0xD2DC),
    /** ズーム操作指示 */
    ZoomOperation(0xD2DD),
    /** 高解像度シャッタースピード調整 */
    HighResolutionSSAdjust(0xD2E3),
    /** タッチパネル操作指示 */
    RemoteTouchOperation(0xD2E4),
    /** タッチパネル操作取消 */
    CancelRemoteTouchOperation(0xD2E5),
    /** スマホ通信電源OFFボタン */
    WiFiPowerOff(0xD2E8),
    /** 高解像度シャッタースピードの整数倍調整 */
    HighResolutionSSAdjustInIntegralMultiples(0xD2F0),
    /** フリッカースキャン */
    FlickerScan(0xD2F1),
    /** Wi-Fiダイレクトモード終了 */
    WiFiDirectModeOff(0xD308),
    /** 連写スポットブーストボタン */
    ContShootSpotBoostButton(0xD2F6),
    /** スマートフォン選択転送の有効／無効の切り替え */
    SetSelectOnCameraTransferEnable(0xD30F),
    /** スマートフォン選択転送のモード切り替え */
    SetSelectOnCameraTransferMode(0xD310),
    /** スマートフォン選択転送の取消 */
    CancelSelectOnCameraTransfer(0xD311),
    /** ポストビューの有効／無効の切り替え */
    SetPostViewEnable(0xD312),
    /** ライブビューの有効／無効の切り替え */
    SetLiveViewEnable(0xD313);

    private int mCode;

    private EnumControlCode(final int code) {
        mCode = code;
    }

    /**
     * コントロールコードを返します。
     * @return コントロールコード
     */
    public int getCode() {
        return mCode;
    }

    /**
     * 指定されたコントロールコードに対応するEnumControlCodeインスタンスを返します。
     * @param code コントロールコードを取得したい値を指定します。
     * @return 指定されたコントロールコードに対応するEnumControlCodeインスタンス
     */
    public static EnumControlCode valueOf(final int code) {
        // Linear scan over all constants in declaration order. The codes are distinct, so at most
        // one matches. valueOf(0) returns Undefined through this loop.
        for (final EnumControlCode d : EnumControlCode.values()) {
            if (d.getCode() == code) {
                return d;
            }
        }

        // An unmatched code is reported through AdbAssert. If execution continues, Undefined is
        // returned, which callers cannot tell apart from a lookup of 0x0000.
        AdbAssert.shouldNeverReachHere("unknown code [" + ObjectUtil.toHexString(code) + "]");
        return Undefined;
    }

    /**
     * コントロールコードと内部列挙値を元にデータパケットを生成する
     * @param value 内部列挙値
     * @return コントロールコードと内部列挙値を元にデータパケットに格納するデータのバイト配列
     */
    public byte[] getData(final IControlValue value) {
        // The width is chosen by the constant, not by the value. The value is narrowed to 2, 1 or
        // 4 bytes and written little-endian.
        switch (this) {
            // 2バイト
            case S1Button:
            case S2Button:
            case AELButton:
            case AFLButton:
            case MovieRecButton:
            case FELButton:
            case NearFar:
            case HFRStandby:
            case HFRRecordingCancel:
            case FocusStepNear:
            case FocusStepFar:
            case WhiteBalanceInitialization:
            case CancelRemoteTouchOperation:
            case HighResolutionSSAdjust:
            case WiFiPowerOff:
            case HighResolutionSSAdjustInIntegralMultiples:
            case FlickerScan:
            case WiFiDirectModeOff:
            case ContShootSpotBoostButton:
            case SetSelectOnCameraTransferEnable:
            case SetSelectOnCameraTransferMode:
            case CancelSelectOnCameraTransfer:
            case SetPostViewEnable:
            case SetLiveViewEnable: {
                // Keeps the low 16 bits of the value. For example, FocusStepNear with Near (-2)
                // gives 0xFFFE, written as bytes FE FF; S1Button with Down (2) gives 02 00.
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putShort((short) value.getValue());
                return buffer.array();
            }
            // INT8
            case ProgramShift:
            case ZoomOperation: {
                // A single signed byte: ProgramShift with Minus (-1) yields FF, and ZoomOperation
                // with Plus (1) yields 01. Byte order has no effect at this width.
                ByteBuffer buffer = ByteBuffer.allocate(1);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.put((byte)value.getValue());
                return buffer.array();
            }
            // INT32
            case AFAreaPosition:
            case RemoteTouchOperation: {
                // The full 32-bit value; for instance, 0x00010002 becomes 02 00 01 00.
                ByteBuffer buffer = ByteBuffer.allocate(4);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(value.getValue());
                return buffer.array();
            }
            default: {
                // Constants not listed above land here, such as Undefined, RequestOneShooting, the
                // RemoteKey directions, AFMFHold and the pixel shift codes. The assertion fires,
                // and an empty array is returned if execution continues.
                AdbAssert.shouldNeverReachHere(this + " is undefined.");
                return new byte[0];
            }
        }
    }

    /**
     * 指定されたコントロールコードがサポートされているかを判定します。
     * 
     * @param dataCode
     *            指定したいコントロールコード
     * @return true:サポートされている false:サポートされていない
     */
    public static boolean isControlCode(final int dataCode) {
        // Codes known to this enum are accepted first, without consulting the device.
        for (EnumControlCode d : EnumControlCode.values()) {
            if (d.getCode() == dataCode) {
                return true;
            }
        }

        // A code absent from the enum but reported by the device still counts as a control code.
        // The assertion flags that valueOf and getData have no constant for it.
        if (DataCodeUtil.isSdiControlCode(dataCode)) {
            AdbAssert.shouldNeverReachHere(ObjectUtil.toHexString(dataCode) + " is unknown SDIControlCode.");
            return true;
        }

        return false;
    }
}
