/*
 * Holds one operation as an immutable bundle of data phase direction, operation code, integer
 * parameters, an optional binary payload and the callback to notify on completion. Subclasses such
 * as CloseSession pass these to one of three constructors. The constructors chain down to the
 * five-argument one, so every field is assigned in one place. The getters return the stored values
 * unchanged, including the same array references.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * 送受信される1組のコマンド／レスポンス／データのまとまりを表す抽象クラスです。
 * <li>サブクラス化する場合は本クラスを適切なコンストラクタでsuperします。
 * <li>InputStream/OutputStreamのバイナリは本クラスのmDataで保持します。
 */
public abstract class AbstractTransaction {
    private final EnumDataPhaseInfo                                               mDataPhaseInfo;
    private final EnumOperationCode                                               mOperationCode;
    /**
     * Never reassigned, but getParameters returns this same array, so callers can change its
     * contents.
     */
    private final int[]                                                           mParameters;
    /**
     * Null unless the five-argument constructor was given data; getData asserts on that case.
     */
    private final byte[]                                                          mData;
    private final AbstractOperationRequester.IOperationRequesterCallback          mCallback;

    /**
     * パラメータ無しの場合のコンストラクタです。
     *
     * @param dataPhaseInfo データフェイズ情報
     * @param operationCode オペレーションコード
     * @param callback      送受信完了時にこのインスタンスに通知します
     */
    public AbstractTransaction(final EnumDataPhaseInfo dataPhaseInfo, final EnumOperationCode operationCode, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // An empty array rather than null keeps the loop in toString working: it simply appends no
        // parameters.
        this(dataPhaseInfo, operationCode, new int[0], callback);
    }

    /**
     * @param dataPhaseInfo データフェイズ情報
     * @param operationCode オペレーションコード
     * @param parameters    Byte/Word/Int配列のペイロードデータ
     * @param callback      送受信完了時にこのインスタンスに通知します
     */
    public AbstractTransaction(final EnumDataPhaseInfo dataPhaseInfo, final EnumOperationCode operationCode, final int[] parameters, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // Passes null as data, so transactions built this way carry no payload and are not meant
        // to call getData.
        this(dataPhaseInfo, operationCode, parameters, null, callback);
    }

    /**
     * @param dataPhaseInfo データフェイズ情報
     * @param operationCode オペレーションコード
     * @param parameters    Byte/Word/Int配列のペイロードデータ
     * @param data          InputStream/OutputStreamバイナリのデータ
     * @param callback      送受信完了時にこのインスタンスに通知します
     */
    public AbstractTransaction(final EnumDataPhaseInfo dataPhaseInfo, final EnumOperationCode operationCode, final int[] parameters, final byte[] data, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        mDataPhaseInfo = dataPhaseInfo;
        mOperationCode = operationCode;
        mParameters = parameters;
        mData = data;
        mCallback = callback;
    }

    @Override
    public String toString() {
        // Builds a log line of the form "[TRANSACTION] <phase>, <code>" followed by each parameter
        // in hex, separated by commas. With no parameters, only the phase and code appear.
        final StringBuffer sb = new StringBuffer("[TRANSACTION] " + mDataPhaseInfo + ", " + mOperationCode);
        for(final int i:mParameters){
            sb.append(", " + ObjectUtil.toHexString(i));
        }
        return sb.toString();
    }

    /** データフェイズ情報/データ送受信方向を取得します。 **/
    public EnumDataPhaseInfo getDataPhaseInfo() {
        return mDataPhaseInfo;
    }

    /** オペレーションコードを取得します。 **/
    public EnumOperationCode getOperationCode() {
        return mOperationCode;
    }

    /** Byte/Word/Int配列のペイロードデータを取得します。 **/
    public int[] getParameters() {
        return mParameters;
    }

    /**
     * InputStream/OutputStreamバイナリのデータを取得します。
     * @return InputStream/OutputStreamバイナリのデータ
     */
    public byte[] getData() {
        // The constructors without a data argument store null here. If AdbAssert does not stop
        // execution, null is returned.
        AdbAssert.isNotNull(mData, "mData");
        return mData;
    }

    /** データの送信/受信完了を操作指示元に通知するコールバックを取得します。 **/
    public AbstractOperationRequester.IOperationRequesterCallback getCallback() {
        return mCallback;
    }
}
