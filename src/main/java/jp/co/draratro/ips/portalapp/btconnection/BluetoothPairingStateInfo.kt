package jp.co.draratro.ips.portalapp.btconnection

/**
 * この通知は属性Pairing Request で、ペアリング要求をした後に通知が来るものです。
 * 接続状態 または 結果通知の状態通知を含みます。
 * 通知は以下のように分かれます。そのうち結果通知からはBTペアリングが成功したか失敗したかを知らせるもので、この通知を受け取れば、ペアリングのシーケンスが終わったことがわかります。
 *  ・状態通知   :  ペアリングの進び具合を説明する通知
 *  ・結果通知   :  ペアリングの結果示す通知
 */
data class BluetoothPairingStateInfo(val type: Type, val state: State, val result: Result) {

    /**
     * Success and every Fail value are final outcomes; per the class comment, receiving a result
     * notification means the pairing sequence has ended.
     */
    enum class Result{
        Invalid,                     // 無効値
        Success,                     // 成功
        FailBleAuthRejected,         // 失敗（BTLE接続カメラからのポート情報拒否）
        FailBlePairingFailed,        // 失敗（BTLE接続カメラからのペアリングその他エラー）
        FailBtcAuthRejected,         // 失敗（Bluetooth接続カメラからのポート情報拒否）
        FailBtcPairingFailed,        // 失敗（Bluetooth接続カメラからのペアリングその他エラー）
        FailUserCancel,              // ペアリングキャンセル完了
        FailNotReadyForPairing,      // 失敗（カメラがBT接続できる状態でない場合）
        FailMfiAuthRejected,         // 失敗（iPhoneとの認証エラー）
        FailRandomNumberMismatch,    // 失敗（認証エラーで生成されたランダム値が一致しなかった場合
        FailPairRegistrationFailure, // 失敗（ペアリング登録に失敗した場合）
    }

    enum class State{
        Invalid,                     // 無効値
        BleRequestReceived,          // カメラからのペアリング要求を検出
        BleAuthPermitted,            // BTLE接続カメラからポート情報受理
        BleAuthRejected,             // BTLE接続カメラからのポート情報拒否
        BtcEnabled,                  // Bluetooth ON
        BtcRequestReceived,          // Bluetooth接続カメラからポート情報を検出
        BtcAuthPermitted,            // Bluetooth接続カメラからポート情報受理
        BtcAuthRejected,             // Bluetooth接続カメラからのポート情報拒否
        BtcPairingSuccess,           // Bluetooth接続カメラからの認証完了通知
        UserCancel                   // ユーザーキャンセル
    }

    /**
     * Invalid is treated like Unknown, as its comment says; State and Result name the notification
     * kind, while the class holds both fields either way.
     */
    enum class Type{
        Unknown,
        Invalid,    // 無効値(Unknown扱)
        State,      // 状態通知
        Result      // 結果通知
    }
}
