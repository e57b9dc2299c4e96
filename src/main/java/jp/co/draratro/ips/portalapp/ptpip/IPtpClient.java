package jp.co.draratro.ips.portalapp.ptpip;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;

import jp.co.draratro.ips.portalapp.ptpip.base.command.PtpIpDeviceInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumReason;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumAdditionalInformation;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumBaseLookIndex;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumContentsSelectType;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumContentsTransferMode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDeviceLogType;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDisplayStringListType;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateMode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateModeAdditionalInformation;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFunctionMode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumSlot;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumStorageID;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.IControlValue;
import jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton;
import jp.co.draratro.ips.portalapp.ptpip.button.EnumButton;
import jp.co.draratro.ips.portalapp.ptpip.caution.CautionStream;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.CancelSelectOnCameraTransferForContentsSender;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.CapturedDateListGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsCompressedDataGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsDataGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.ContentsInfoListGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.SelectOnCameraSendEventReceiver;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.SelectOnCameraTransferContentsListGetter;
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.EnumContentsCompressedDataType;
import jp.co.draratro.ips.portalapp.ptpip.displaystring.DisplayStringListUpdater;
import jp.co.draratro.ips.portalapp.ptpip.displaystring.dataset.DisplayStringListDataset;
import jp.co.draratro.ips.portalapp.ptpip.focalmarker.FocalMarkerStream;
import jp.co.draratro.ips.portalapp.ptpip.initialization.SDIExtDeviceInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.liveview.LiveViewStream;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ContentsTransferModeSetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.DeviceLogGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.FirmwareUpdateCheckRequester;
import jp.co.draratro.ips.portalapp.ptpip.mtp.FirmwareUpdateModeSetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.IThumbnailGetterCallback;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectHandlesGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ObjectPropListGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.PartialFirmwareDataUploader;
import jp.co.draratro.ips.portalapp.ptpip.mtp.ScnDataGetter;
import jp.co.draratro.ips.portalapp.ptpip.mtp.StorageIDs;
import jp.co.draratro.ips.portalapp.ptpip.mtp.StorageIdUpdater;
import jp.co.draratro.ips.portalapp.ptpip.mtp.dataset.ObjectPropDescDataset;
import jp.co.draratro.ips.portalapp.ptpip.postview.PostViewStream;
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertySetter;
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater;
import jp.co.draratro.ips.portalapp.ptpip.property.InhibitReasonRequester;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset;
import jp.co.draratro.ips.portalapp.ptpip.settingfile.SettingFileGetter;
import jp.co.draratro.ips.portalapp.ptpip.settingfile.SettingFileSetter;
import jp.co.draratro.ips.portalapp.ptpip.uploaddata.CubeFileUploader;
import jp.co.draratro.ips.portalapp.ptpip.uploaddata.license.LicenseFileUploader;

/**
 * PTP-IPクライアントを表すインターフェースです。<br>
 */
public interface IPtpClient {

    /**
     * PTP-IPクライアントの状態を表す列挙です。<br>
     */
    public enum EnumPtpClientStatus {

        /**
         * PTP-IPクライアントの未初期化状態です。<br>
         */
        Uninitialized,

        /**
         * 通信の確立に失敗した状態です。<br>
         */
        ConnectionFailed,

        /**
         * トランスポートエラーが発生した状態です。<br>
         */
        TransportErrorOccurred,

        /**
         * 初期化の結果が不良だった状態です。<br>
         */
        InitializationFailed,

        /**
         * 初期化が完了した状態です。<br>
         */
        Initialized,

        /**
         * Transactionのタイムアウトが発生した状態です。<br>
         */
        TransactionTimedOut,

        /**
         * 終了した状態です。<br>
         */
        Terminated,

        /**
         * 連携が拒否された状態です。
         */
        InitializationRejected,

        /**
         * セッション変更中の状態です。<br>
         */
        SwitchingSession,

        /**
         * ConnectionLimitの状態です。<br>
         */
        ConnectionLimit;
    }

    /**
     * PTP-IPクライアントからのコールバックを受け取るリスナーです。
     */
    public interface IPtpClientListener {

        /**
         * PTP通信が初期化された時に呼び出されます。<br>
         * 
         * @param devInfo 初期化の同期で取得された{@link PtpIpDeviceInfo}
         * @param extDevInfo 初期化の同期で取得された{@link SDIExtDeviceInfoDataset}
         * @param propInfoMap 初期化の同期で取得されたDevicePropInfoDatasetのリスト
         * @param functionMode 初期化の同期で取得された{@link EnumFunctionMode}
         */
        public void onPtpInitialized(final PtpIpDeviceInfo devInfo, final SDIExtDeviceInfoDataset extDevInfo,
                final LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> propInfoMap, final EnumFunctionMode functionMode);

        /**
         * MTP通信が初期化された時に呼び出されます。<br>
         * 
         * @param devInfo 初期化の同期で取得された{@link PtpIpDeviceInfo}
         * @param extDevInfo 初期化の同期で取得された{@link SDIExtDeviceInfoDataset}
         * @param supportedProps 初期化の同期で取得されたMap<EnumObjectFormatCode, Set<EnumObjectPropCode>>
         * @param objectPropDescs 初期化の同期で取得されたMap<EnumObjectPropCode, ObjectPropDescDataset>
         */
        public void onMtpInitialized(PtpIpDeviceInfo devInfo, SDIExtDeviceInfoDataset extDevInfo,
                EnumMap<EnumObjectFormatCode, EnumSet<EnumObjectPropCode>> supportedProps,
                EnumMap<EnumObjectPropCode, ObjectPropDescDataset> objectPropDescs);

        /**
         * PTP通信の接続に失敗した時に呼び出されます。<br>
         */
        public void onConnectionFailed();

        /**
         * PTP通信の初期化に失敗した時に呼び出されます。<br>
         * 
         * @param reason 失敗の理由
         */
        public void onInitializationFailed(EnumReason reason);

        /**
         * MTP通信やPTP通信でトランスポートエラーが発生した時に呼び出されます。<br>
         */
        public void onTransportErrorOccurred();

        /**
         * 通信の終了した時に呼び出されます。<br>
         */
        public void onTerminated();
    }

    /**
     * PTP-IPクライアントにリスナーを登録するメソッドです。<br>
     * 
     * @param newListener PTP-IPクライアントから通知を受け取るリスナー。
     */
    public void addListener(IPtpClientListener newListener);

    /**
     * PTP-IPクライアントからリスナーを登録解除するメソッドです。<br>
     * 
     * @param newListener 削除するリスナー
     */
    public void removeListener(IPtpClientListener newListener);

    /**
     * PTP-IPクライアントに指定のリスナーが登録されているかどうまを取得します。
     * 
     * @param listener 調べるリスナー
     * @return 登録されている場合はtrue。されていない場合はfalse。
     */
    public boolean containsListener(IPtpClientListener listener);

    /**
     * PTP-IPクライアントに CautionStreamリスナーを設定するメソッドです。<br>
     * 
     * @param newListener 通知を受け取るリスナー。
     */
    public void setCautionStreamListener(CautionStream.ICautionStreamListener newListener);

    /**
     * {@link LiveViewStream}を取得するためのコールバックを指定するメソッドです。<br>
     * 
     * @param callback LiveViewStreamを取得するコールバックです。
     * @param willContinue LiveView終了しない切り替えの場合trueを、終了して別の処理へ切り替わる時はfalseを設定します。
     */
    public void setLiveViewStreamCallback(LiveViewStream.ILiveViewStreamCallback callback, boolean willContinue);

    /**
     * {@link LiveViewStream}を取得するためのコールバックを指定するメソッドです。<br>
     * 
     * @param callback LiveViewStreamを取得するコールバックです。
     * @param option コールバックと共に渡す文字列です。
     */
    public void setLiveViewStreamCallback(LiveViewStream.ILiveViewStreamCallback callback, String option);

    /**
     * デバイスプロパティの変更を受け取るリスナーを登録します
     * 
     * @param newListener デバイスプロパティの更新を受け取るリスナー
     */
    public void setDevicePropertyUpdaterListener(DevicePropertyUpdater.IDevicePropertyUpdaterListener newListener);

    /**
     * デバイスプロパティの変更を受け取るリスナーを解除します
     * 
     * @param oldListener デバイスプロパティの更新を受け取るリスナー
     */
    public void removeDevicePropertyUpdaterListener(DevicePropertyUpdater.IDevicePropertyUpdaterListener oldListener);

    /**
     * DisplayStringListの変更を受け取るリスナーを登録します
     * 
     * @param newListener DisplayStringListの更新を受け取るリスナー
     */
    public void setDisplayStringListUpdaterListener(DisplayStringListUpdater.IDisplayStringListUpdaterListener newListener);

    /**
     * DisplayStringListの変更を受け取るリスナーを解除します
     * 
     * @param oldListener DisplayStringListの更新を受け取るリスナー
     */
    public void removeDisplayStringListUpdaterListener(DisplayStringListUpdater.IDisplayStringListUpdaterListener oldListener);

    /**
     * LiveViewのFocalMarkerStreamリスナーを登録します
     * 
     * @param newListener 通知を受け取るリスナー。
     */
    public void setFocalMarkerStreamListener(FocalMarkerStream.IFocalMarkerStreamListener newListener);

    /**
     * LiveViewのFocalMarkerStreamリスナーを解除します
     * 
     * @param oldListener 通知を受け取るリスナー。
     */
    public void removeFocalMarkerStreamListener(FocalMarkerStream.IFocalMarkerStreamListener oldListener);

    /**
     * {@link PostViewStream}を取得するためのコールバックを指定するメソッドです。<br>
     * 
     * @param callback PostViewStreamを取得するコールバックです。
     */
    public void setPostViewStreamListener(PostViewStream.IPostViewStreamListener callback);

    /**
     * {@link PostViewStream}を取得するためのコールバックを破棄するメソッドです。<br>
     * 
     * @param callback PostViewStreamを取得するコールバックです。
     */
    public void removePostViewStreamListener(PostViewStream.IPostViewStreamListener callback);

    /**
     * PostView取得のキャンセルをおこなうメソッドです。<br>
     */
    public void cancelPostViewStream();

    /**
     * SettingFile を設定するメソッドです。
     * 
     * @param data ファイルデータ
     * @param callback コールバック
     */
    public void setSettingFile(byte[] data, SettingFileSetter.ISettingFileSetterCallback callback);

    /**
     * SettingFile を取得するメソッドです。
     * 
     * @param callback コールバック
     */
    public void getSettingFile(SettingFileGetter.ISettingFileGetterCallback callback);

    /**
     * FtpSettingFileの設定をするメソッドです。
     * 
     * @param fileName 設定したいファイル名を指定します。
     * @param fileData 設定したいファイルのFTP接続データを指定します。
     * @param callback ISettingFileSetterCallback
     */
    public void setFtpSettingFile(String fileName, byte[] fileData, SettingFileSetter.ISettingFileSetterCallback callback);

    /**
     * FtpSettingFileを取得するメソッドです。
     * 
     * @param fileName 取得したいファイル名を指定します。
     * @param callback ISettingFileGetterCallback
     */
    public void getFtpSettingFile(String fileName, SettingFileGetter.ISettingFileGetterCallback callback);

    /**
     * 指定したモードでカメラへの接続を開始します。<br>
     * 
     * @param functionMode 接続時のモード
     */
    public void connect(EnumFunctionMode functionMode);

    /**
     * PTP-IPクライアントに、カメラのモード切替を指示します。<br>
     * 
     * @param functionMode 切り替え先のモード
     */
    public void switchFunctionMode(EnumFunctionMode functionMode);

    /**
     * PTP-IPクライアントのマネージャに、カメラのモード切替を指示します。<br>
     * 
     * @param functionMode 切り替え先のモード
     */
    public void updateManagerFunctionMode(EnumFunctionMode functionMode);

    /**
     * MTPオブジェクトの取得を中止する。<br>
     * 
     * @param objectHandle 取得を行ってるObjectHandle
     */
    public void cancelGetMtpObject(int objectHandle);

    /**
     * The outcome is delivered through the callback rather than returned.
     */
    public void requestInhibitReason(EnumDevicePropCode code, InhibitReasonRequester.IInhibitReasonRequesterCallback callback);

    /**
     * ControlCodeを送信するメソッドです。<br>
     * 
     * @param button 送信したいControlCode
     * @param value ControlCodeに必要なControlValue引数
     * @param callback ControlMessageSenderのコールバックです。
     */
    public void pressButton(EnumButton button, IControlValue value, AbstractButton.IButtonCallback callback);

    /**
     * ControlCodeを送信するメソッドです。<br>
     * 
     * @param button 送信したいControlCode
     * @param callback ControlMessageSenderのコールバックです。
     */
    public void pressButton(EnumButton button, AbstractButton.IButtonCallback callback);

    /**
     * ControlCodeを送信するメソッドです。<br>
     * 
     * @param button 送信したいControlCode
     * @param callback ControlMessageSenderのコールバックです。
     */
    public void releaseButton(EnumButton button, AbstractButton.IButtonCallback callback);

    /**
     * StorageIdに対応したObjectHandle全てを取得するメソッドです。<br>
     * 
     * @param storageID ObjectHandleを取得するStorageIdを指定します。
     * @param objectFormatCode ObjectFormatCodeを指定します。
     * @param associationHandle associationHandleを指定します。
     * @param callback コールバック
     */
    public void getObjectHandles(EnumStorageID storageID, EnumObjectFormatCode objectFormatCode, int associationHandle,
            ObjectHandlesGetter.IObjectHandlesGetterCallback callback);

    /**
     * 保持しているStorageIdを取得するメソッドです。<br>
     * 
     * @return 保持しているStorageIDs
     */
    public StorageIDs getStorageIds();

    /**
     * ObjectHandleの変更を受け取るリスナーを登録します
     * 
     * @param callback StorageId番号の更新を受け取るリスナー
     */
    public void addStoreChangedListener(StorageIdUpdater.IStorageIdUpdaterCallback callback);

    /**
     * ObjectHandleの変更を受け取るリスナーを解除します
     * 
     * @param callback StorageId番号の更新を受け取るリスナー
     */
    public void removeStoreChangedListener(StorageIdUpdater.IStorageIdUpdaterCallback callback);

    /**
     * Downloadを行うObjectHandleのThumbnail取得をするメソッドです。<br>
     * 
     * @param objectHandle 取得するObjectHandleを指定します。
     * @param isResizedImage Resizeするときはtrueとします。
     * @param callback コールバック
     */
    public void getThumbnail(int objectHandle, boolean isResizedImage, IThumbnailGetterCallback callback);

    /**
     * ショートビデオ用にObjectHandleの映像取得をするメソッドです。<br>
     *
     * @param objectHandle 取得するObjectHandleを指定します。
     * @param offset 取得開始のオフセットを指定します。
     * @param size 取得するサイズを指定します。
     * @param isResized Resizeするときはtrueとします。
     * @param callback コールバック
     */
    public void getMtpObjectShortVideo(final int objectHandle, final long offset, final long size, final boolean isResized, final ObjectGetter.IObjectGetterCallback callback);

    /**
     * Downloadを行うObjectHandleの映像取得をするメソッドです。<br>
     * 
     * @param objectHandle 取得するObjectHandleを指定します。
     * @param size 取得するサイズを指定します。
     * @param callback コールバック
     */
    public void getMtpObject(final int objectHandle, final long size, final ObjectGetter.IObjectGetterCallback callback);

    /**
     * ショートビデオ用の映像取得を中止する。<br>
     * 
     * @param objectHandle 取得を行ってるObjectHandle
     */
    public void cancelGetMtpObjectShortVideo(int objectHandle);

    /**
     * SCNデータの取得をおこうメソットです。<br>
     * 
     * @param objectHandle 対象のObjectHandleを指定します。
     * @param callback コールバック
     */
    public void getScnData(int objectHandle, ScnDataGetter.IScnDataGetterCallback callback);

    /**
     * デバイスプロパティ情報リストを取得するメソッドです。<br>
     * 
     * @return デバイスプロパティ情報リスト
     */
    public LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> getAllDevicePropInfoDatasets();

    /**
     * 画面表示文字情報リストを取得するメソッドです。
     * 
     * @return 画面表示文字情報リスト
     */
    public LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset> getAllDisplayStringListDatasets();

    /**
     * 画面表示文字情報リストを更新するメソッドです。
     */
    public void updateAllDisplayStringListDataSets();

    /**
     * Cubeファイルをアップロードするメソットです。
     * 
     * @param destFilePath 転送して保存したいDeviceでのファイルPathを指定します。
     * @param source 転送したいデータのInputStreamを指定します。
     * @param lookIndexForCube 転送対象を示す enum 値を指定する。
     * @param callback コールバック
     */
    public void uploadCubeFile(String destFilePath, InputStream source, EnumBaseLookIndex lookIndexForCube, CubeFileUploader.ICubeFileUploaderCallback callback);

    /**
     * ObjectPropListを取得するメソッドです。<br>
     * 
     * @param objectHandle 取得するObjectHandleを指定します。
     * @param objectFormatCode ObjectFormatCodeを指定します。
     * @param objectPropCode ObjectPropCodeを指定します。
     * @param depth 取得時に渡す数値を指定します。
     * @param callback コールバック
     */
    public void getObjectPropList(int objectHandle, EnumObjectFormatCode objectFormatCode, EnumObjectPropCode objectPropCode, int depth, ObjectPropListGetter.IObjectPropListGetterCallback callback);

    /**
     * The value is passed as raw bytes, and the result is reported through the setter callback.
     */
    public void setDeviceProperty(EnumDevicePropCode devPropCode, byte[] value, DevicePropertySetter.IDevicePropertySetterCallback devicePropertySetterCallback);

    /**
     * PTP-IPクライアントがPTPの通信を初期化済みかを取得します。
     * 
     * @return 初期化済みの場合はtrue。未初期化の場合はfalse。
     */
    public boolean isInitialized();

    /**
     * PtpClientに関するリソースを開放します。
     */
    public void tearDown();

    /**
     * 選択画像転送対象一覧を取得するメソッドです。
     * 
     * @param callback コールバック
     */
    public void getSelectOnCameraTransferContentsList(SelectOnCameraTransferContentsListGetter.ISelectOnCameraTransferContentsListGetterCallback callback);

    /**
     * 選択画像転送を1枚キャンセルするメソッドです。
     * 
     * @param contentID キャンセルするコンテンツのID
     * @param callback コールバック
     */
    public void cancelSelectOnCameraTransferForContents(long contentID, CancelSelectOnCameraTransferForContentsSender.ICancelSelectOnCameraTransferForContentsSenderCallback callback);

    /**
     * コンテンツ情報のInfoListを取得するメソッドです。<br>
     * 
     * @param desiredID 選択コンテンツID
     * @param option メタデータの取得オプション
     * @param overwritePreviousRequest true:前の要求をキャンセルして新要求を優先、false:前の要求を優先し新要求は無視
     * @param callback コールバック
     */
    public void getContentsInfoList(final long desiredID, final int des, final byte option, final boolean overwritePreviousRequest, final ContentsInfoListGetter.IContentsInfoListGetterCallback callback);

    /**
     * コンテンツの祖フデータを取得するメソッドです。<br>
     * 
     * @param desiredContentsId 選択コンテンツID
     * @param offset ファイル取得のオフセット
     * @param size ファイル取得のサイズ
     * @param callback コールバック
     */
    public void getContentsData(final long desiredContentsId, final long offset, final long size, final ContentsDataGetter.IContentsDataGetterCallback callback);

    /**
     * コンテンツデータの取得を中止するメソッドです。<br>
     * 
     * @param desiredContentsId 取得を中止するコンテンツID
     */
    public void cancelGetContentsData(long desiredContentsId);

    /**
     * 選択画像転送の通知イベントを監視するリスナーを登録します。<br>
     * 
     * @param listener CameraからのEventの監視リスナー
     */
    public void addSelectOnCameraSendEventListener(final SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener listener);

    /**
     * 選択画像転送の通知イベントの監視を解除します。<br>
     * 
     * @param listener CameraからのEventの監視リスナー
     */
    public void removeSelectOnCameraSendEventListener(final SelectOnCameraSendEventReceiver.ISelectOnCameraSendEventListener listener);

    /**
     * コンテンツの圧縮データを取得するメソッドです。<br>
     * 
     * @param desiredContentsId コンテンツID
     * @param contentsCompressedDataType 転送データの種類を決める。
     * @param callback コールバック
     */
    public void getContentsCompressedData(final long desiredContentsId, final EnumContentsCompressedDataType contentsCompressedDataType, final ContentsCompressedDataGetter.IContentsCompressedDataGetterCallback callback);

    /**
     * コンテンツの部分データを取得するメソッドです。<br>
     * 
     * @param desiredContentsId コンテンツID
     * @param offset オフセット
     * @param size ファイルサイズ
     * @param enableOptimizeMode 最適化要否 false:ファイル全体、true:最適化ファイル
     * @param optimizeSizeMax 最適化する場合のみ、最大サイズ
     * @param callback コールバック
     */
    public void getPartialContentsData(final long desiredContentsId, final long offset, final long size, final boolean enableOptimizeMode, final long optimizeSizeMax, final ContentsDataGetter.IContentsDataGetterCallback callback);

    /**
     * ファームウェアアップデートID情報をカメラに送信します。<br>
     * 
     * @param callback コールバック
     */
    public void requestFirmwareUpdateCheck(int arraySize, long arrayNo, FirmwareUpdateCheckRequester.IFirmwareUpdateCheckRequesterCallback callback);

    /**
     * ファームウェアアップデートモードを通知するメソッドです。<br>
     * 
     * @param fwUpdateMode ファームウェアアップデートモード
     * @param fwUpdateModeAddDat ファームウェアアップデート追加情報
     * @param callback コールバック
     */
    public void setFirmwareUpdateMode(EnumFirmwareUpdateMode fwUpdateMode, EnumFirmwareUpdateModeAdditionalInformation fwUpdateModeAddDat, FirmwareUpdateModeSetter.IFirmwareUpdateModeSetterCallback callback);

    /**
     * ファームウェアダウンロードを通知するメソッドです。<br>
     * 
     * @param randomAccessFile ファームウェアファイル
     * @param partialFirmwareOffset 開始オフセット
     * @param partialFirmwareRemaining ファイルサイズ
     * @param arrayNo 配列
     * @param callback コールバック
     */
    public void uploadPartialFirmwareData(RandomAccessFile randomAccessFile, long partialFirmwareOffset, long partialFirmwareRemaining, int arrayNo,
            PartialFirmwareDataUploader.IPartialFirmwareDataUploaderCallback callback);

    /**
     * デバイスログを取得するメソッドです。<br>
     * 
     * @param enumDeviceLogType 取得するログの種類を指定します。
     * @param callback コールバック
     */
    public void getDeviceLog(EnumDeviceLogType enumDeviceLogType, DeviceLogGetter.IDeviceLogCallback callback);

    /**
     * コンテンツの撮影日時情報のリストを取得するメソッドです。<br>
     *
     * @param slot 取得するカードスロットを指定します。
     * @param callback コールバック
     */
    public void getCapturedDateList(EnumSlot slot, CapturedDateListGetter.ICapturedDateListGetterCallback callback);

    /**
     * ライセンスファイルアップロードのリスナーを設定するメソッドです。
     *
     * @param licenseFileUploaderCallback コールバック
     */
    void setUploadLicenseFileListener(LicenseFileUploader.ILicenseFileUploaderCallback licenseFileUploaderCallback);

    /**
     * ライセンスファイルをアップロードするメソッドです。
     * 
     * @param loadFile ライセンスファイル
     * @param licenseFileUploaderCallback コールバック
     */
    void uploadLicenseFile(RandomAccessFile loadFile, final LicenseFileUploader.ILicenseFileUploaderCallback licenseFileUploaderCallback);

    /**
     * コンテンツデータの転送モードを設定するメソッドです。
     * 
     * @param selectType コンテンツの選択方法を指定します。
     * @param transferMode コンテンツデータの転送モードを指定。
     * @param additionalInformation 付属情報を与える。
     * @param callback コールバック
     */
    void setContentsTransferMode(EnumContentsSelectType selectType, EnumContentsTransferMode transferMode, EnumAdditionalInformation additionalInformation,
            ContentsTransferModeSetter.IContentsTransferModeSetterCallback callback);
}
