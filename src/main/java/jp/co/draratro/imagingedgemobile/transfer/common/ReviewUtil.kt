/*
 * Decides whether to start Google Play's in-app review flow, using counters and dates kept in
 * preferences. updateReviewCount is called after uploads: it counts at most one upload per
 * calendar day and keeps a flag that follows whether that day's uploads succeeded.
 * requestReviewDialog asks isNeedShowReviewDialog, which requires a version not yet asked for, no
 * stored show date, at least five counted days and a set flag. It then starts the review flow
 * asynchronously and records the show date and version. A show date older than 125 days wipes the
 * counters through resetCount, which restarts the cycle.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.widget.Toast
import com.google.android.play.core.review.ReviewManagerFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

class ReviewUtil {

    companion object {

        /**
         * Minimum number of counted upload days before a review may be requested.
         */
        private const val UPLOAD_COUNT_LIMIT = 5

        /**
         * Days after the last request during which no new request is made; once they pass,
         * resetCount runs.
         */
        private const val SHOW_REVIEW_INTERVAL_DAY = 125

        /**
         * レビューを表示.
         */
        @JvmStatic
        fun requestReviewDialog(activity: CommonActivity) {
            if (isNeedShowReviewDialog()) {
                // レビューを依頼
                val reviewManager = ReviewManagerFactory.create(ServalApplication.getInstance())
                // requestReviewFlow returns a Task whose result arrives in the listener below,
                // possibly after this method has returned.
                val request = reviewManager.requestReviewFlow()
                request.addOnCompleteListener {
                    if (it.isSuccessful) {
                        // launchReviewFlow needs the ReviewInfo from the successful request;
                        // whether Play actually shows a dialog is not reported back here.
                        reviewManager.launchReviewFlow(activity, it.result)
                        DebugLogger.d("******** shown Review dialog. ********")
                        if (BuildImage.isDebug()) {
                            Toast.makeText(activity, "Request to show review dialog!", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        DebugLogger.e("request review failed. error: ${it.exception}")
                    }
                }

                // Date and version are saved right after the request is started, without waiting
                // for its outcome, so a failed request still counts as made for this version.
                ServalPreferenceUtil.setShowReviewDate(Date())
                ServalPreferenceUtil.setShowReviewVersion(getAppVersionName())
            }
        }

        /**
         * アップロード成功数限界値フラグ立て.
         */
        @JvmStatic
        fun updateReviewCount(isSuccess: Boolean) {
            // 前回のインクリメント処理日と同一か否かをチェック
            val isSameDay = Date().isSameDay(ServalPreferenceUtil.getUploadCountUpDate())

            // 前回のインクリメント処理日と異なる場合、実行回数をインクリメント
            if (!isSameDay) {
                // Only the first call on a new day counts, e.g. three uploads on one day add 1,
                // not 3.
                ServalPreferenceUtil.incrementExecuteUploadCount()

                // 実行回数インクリメント日付を更新
                ServalPreferenceUtil.setUploadCountUpDate(Date())
            }

            // 前回のインクリメント処理日と異なる場合、 or 失敗した場合、レビュー表示必要フラグを更新
            if (!isSameDay || !isSuccess) {
                // On a new day the flag takes this upload's result; later the same day only a
                // failure changes it. Example: a failing first upload sets false, and a successful
                // second one that day leaves it false.
                ServalPreferenceUtil.setNecessaryToShowReviewDialog(isSuccess)
            }
        }

        /**
         * レビューダイアログ表示確認判定.
         */
        @JvmStatic
        fun isNeedCheckReviewDialog(): Boolean {
            // True when no check date is stored or the stored one falls on another calendar day.
            return !Date().isSameDay(ServalPreferenceUtil.getCheckReviewDialogDate())
        }

        /**
         * 以下のいずれかの場合、レビューを依頼しない
         * 1. 前回レビュー表示時点からアプリバージョンが変更されていない
         * 2. 前回レビュー表示時からアプリバージョン変更後初めて、125 日間経過していない
         * 3. 前回レビュー表示時からアプリバージョン変更後初めて、 アップロード実行回数が 5 回未満
         * 4. 前回レビュー表示時からアプリバージョン変更後初めて、 最後のアップロードが失敗している
         */
        private fun isNeedShowReviewDialog(): Boolean {
            DebugLogger.d("appVer: ${ServalPreferenceUtil.getShowReviewVersion()}, " +
                "showDate: ${ServalPreferenceUtil.getShowReviewDate()}, " +
                "executeCount: ${ServalPreferenceUtil.getExecuteUploadCount()}, " +
                "isNecessary: ${ServalPreferenceUtil.isNecessaryToShowReviewDialog()}")

            // 1. 前回レビュー表示時点からアプリバージョンが変更されていない
            if (ServalPreferenceUtil.getShowReviewVersion() == getAppVersionName()) {
                // A request was already made for this version string, so none is made again until
                // the version changes.
                return false
            }

            // 2. 前回レビュー表示時からアプリバージョン変更後初めて、125 日間経過していない
            ServalPreferenceUtil.getShowReviewDate()?.let { it ->
                val cal = Calendar.getInstance()
                cal.time = it
                // Example: a show at day 0 gives a threshold of day 125 at the same clock time,
                // and only calls strictly after it reset.
                cal.add(Calendar.DATE, SHOW_REVIEW_INTERVAL_DAY)
                // 前回表示日 + 125 日 < 現在 ならば、データをリセットしレビュー依頼しない。
                if (Date().after(cal.time)) {
                    // データをリセットする
                    resetCount()
                }
                // Any stored show date blocks the request on this call, even one that just
                // expired; once resetCount has cleared the date, the next call moves on to the
                // count check.
                return false
            }

            // 3. 前回レビュー表示時からアプリバージョン変更後初めて、アップロード実行回数が 5 回未満
            if (ServalPreferenceUtil.getExecuteUploadCount() < UPLOAD_COUNT_LIMIT) {
                // Fewer than five counted upload days.
                return false
            }

            // 4. 前回レビュー表示時からアプリバージョン変更後初めて、最後のアップロードが失敗している
            return ServalPreferenceUtil.isNecessaryToShowReviewDialog()
        }

        /**
         * 実行回数や、レビュー表示日時を初期値にする.
         */
        private fun resetCount() {
            // The show version is not cleared, so check 1 still blocks until the version changes.
            ServalPreferenceUtil.setExecuteUploadCount(0)
            ServalPreferenceUtil.setUploadCountUpDate(null)
            ServalPreferenceUtil.setShowReviewDate(null)
            ServalPreferenceUtil.setNecessaryToShowReviewDialog(false)
        }

        /**
         * アプリバージョン取得.
         */
        private fun getAppVersionName(): String {
            var versionName: String
            val context = ServalApplication.getInstance().applicationContext
            try {
                versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                // Any failure of the package lookup yields an empty string instead of throwing.
                versionName = ""
            }
            return versionName
        }

        /**
         * 同じ日付か判定.
         */
        private fun Date.isSameDay(target: Date?): Boolean {
            // A null target counts as a different day, so an upload or check with no stored date
            // is treated as the first of a new day.
            target?.let {
                // Compares calendar days in the device's default time zone by formatting both
                // dates as year-month-day strings.
                val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                return sdf.format(this) == sdf.format(it)
            }
            return false
        }
    }
}
