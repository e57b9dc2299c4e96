package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation

/**
 *  書き込み、読み取りの命令を上位レイヤに変える必要があるため、このインターフェースを実装する
 *    メソッド
 *      ・uuidに応じたcharacteristicに .write する
 *      ・uuidに応じたcharacteristicに .read  する
 */
interface IOperationRequire {
    /**
     * uuidに応じたcharacteristicに .write する
     *
     * @param uuidPrefix uuid の prefix
     * @param value      送るバイト配列
     * @return      ライト実行時にtrue 未実行時にfalse
     */
    fun requireWrite(uuidPrefix: String, value: ByteArray): Boolean

    /**
     * uuidに応じたcharacteristicに .read する
     *
     * @param uuidPrefix uuid の prefix
     * @return   リード時にtrue 未実行時にfalse
     */
    fun requireRead(uuidPrefix: String): Boolean
}
