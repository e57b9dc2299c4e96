/*
 * Parses the body list of a licence-information response into one DiRxTxLicenseInfoResponse per
 * body. Each body starts with a 4-byte count, followed by that many 20-byte DiRxTxLicenseInfo
 * records. Each result's function number is its 1-based position in the list, not a value read
 * from the data.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList

/**
 * ライセンス情報を取得するコマンドのレスポンスデータ構造を表すクラス
 *
 * @property functionNo 機能番号
 * @property validNumber 有効数
 * @property licenseInfoList ライセンス情報リスト
 */
class DiRxTxLicenseInfoResponse(
    val functionNo: Byte,
    val validNumber: Int,
    val licenseInfoList: List<DiRxTxLicenseInfo>,
) {
    companion object {

        /**
         * 取得したリソースデータをパースする
         *
         * @param bodyList resourceDataのBodyList
         * @return このクラスのリスト
         */
        fun parse(bodyList: DiRxTxBodyList): ArrayList<DiRxTxLicenseInfoResponse>? {
            // An empty body list gives null, but a list whose first body is empty gives an empty
            // result.
            if (bodyList.isEmpty()) {
                return null
            }
            val licenseInfoResponseList = ArrayList<DiRxTxLicenseInfoResponse>()
            var functionNo = 1
            for (resourceData in bodyList) {
                // 空のデータ以降は読まない
                if (resourceData.isEmpty()) {
                    break
                }

                var currentPos = 0
                // Reads the count from bytes 0 to 3 using the extension in DiRxTxLicenseInfo's
                // companion. The post-increment plus the 3 added below leave currentPos at 4.
                val validNumber = with(DiRxTxLicenseInfo) { resourceData.getInt(currentPos++) } ?: return null
                currentPos += 3 // 次へ
                val licenseInfoList = ArrayList<DiRxTxLicenseInfo>()
                // Records sit back to back, so a count of 2 reads them at offsets 4 and 24. A
                // single short record makes the whole parse return null, and a count of zero or
                // below gives an empty list.
                for (index in 0 until validNumber) {
                    val licenseInfo = DiRxTxLicenseInfo.parse(resourceData, currentPos) ?: return null
                    currentPos += DiRxTxLicenseInfo.SIZE_LICENSE_INFO // 次へ
                    licenseInfoList.add(licenseInfo)
                }

                val licenseInfoResponse = DiRxTxLicenseInfoResponse(
                    functionNo.toByte(),
                    validNumber,
                    licenseInfoList,
                )
                licenseInfoResponseList.add(licenseInfoResponse)
                // The number advances only for bodies that were actually parsed.
                functionNo++
            }
            return licenseInfoResponseList
        }
    }
}
