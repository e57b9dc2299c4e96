/*
 * Builds and posts the app's status-bar notifications: simple alerts, voice-memo transcription
 * failures, import progress with a cancel action, and FTP server status. The manager is created
 * lazily and registers four channels on first use. Posting and cancelling through show and dismiss
 * go through it, so the channels exist before anything is posted. The builder methods only name
 * channel IDs and never touch the manager. Notification IDs are either enum ordinals or a fixed
 * offset plus a photo ID, and dismissal must use the same scheme as posting.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromOtherAppReceiver
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromOtherAppUtil
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity
import jp.co.draratro.imagingedgemobile.transfer.startup.StartUpActivity

object NotificationUtil {
    /**
     * Added to a photo ID to form its transcription-failure notification ID, e.g. photo 42 gives
     * notification ID 1042; the enum-based notifications use ordinals instead.
     */
    private const val NOTIFICATION_ID_PHOTO_OFFSET = 1000
    private const val NOTIFY_CHANNEL_ID = "notify_channel_01"
    /**
     * Silent channel: low importance with its sound removed, used whenever createBuilder is asked
     * for a silent builder.
     */
    private const val NOTIFY_CHANNEL_SILENT_ID = "notify_channel_02"
    /**
     * The two FTP channels differ in importance. createFtpServerStatusBuilder picks one per call
     * because an app cannot change a channel's importance once it is created.
     */
    private const val NOTIFY_CHANNEL_FTP_HIGH_ID = "ftp_server_status_notify_channel_01"
    private const val NOTIFY_CHANNEL_FTP_DEFAULT_ID = "ftp_server_status_notify_channel_02"
    /**
     * Set as the launch intent's action only for transcription failures that have a real photo ID.
     */
    const val ACTION_START_FROM_VOICE_FAILED_NOTIFICATION = "action_start_from_notification"
    const val FLAG_ACTIVITY_FROM_NOTIFICATION = "activity_start_from_notification"

    /**
     * Cached manager. Volatile makes a value set by one thread visible to others, but the getter
     * is not synchronized, so two first calls may both create the channels, which re-registers the
     * same IDs.
     */
    @Volatile
    private var sManager: NotificationManager? = null
    val manager: NotificationManager?
        get() {
            // First access resolves the system service and registers all four channels; later
            // calls return the cached instance unchanged.
            if (sManager == null) {
                sManager =
                    ServalApplication.getInstance()
                        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel =
                    NotificationChannel(
                        NOTIFY_CHANNEL_ID,
                        ServalApplication.getInstance()
                            .getString(R.string.str_notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT,
                    )
                val channel2 =
                    NotificationChannel(
                        NOTIFY_CHANNEL_SILENT_ID,
                        ServalApplication.getInstance()
                            .getString(R.string.str_notification_channel_name),
                        NotificationManager.IMPORTANCE_LOW,
                    )
                // Passing null removes the channel's sound, so notifications on the silent channel
                // play none.
                channel2.setSound(null, null)

                val headsUpChannel =
                    NotificationChannel(
                        NOTIFY_CHANNEL_FTP_HIGH_ID,
                        ServalApplication.getInstance()
                            .getString(R.string.str_ftp_server_auto_notification_title),
                        NotificationManager.IMPORTANCE_HIGH,
                    )
                val defaultChannel =
                    NotificationChannel(
                        NOTIFY_CHANNEL_FTP_DEFAULT_ID,
                        ServalApplication.getInstance()
                            .getString(R.string.str_ftp_server_notification_title),
                        NotificationManager.IMPORTANCE_DEFAULT,
                    )

                // Registration must happen before any notification names these IDs; since show and
                // dismiss reach the manager only through this getter, that order holds for them.
                sManager?.createNotificationChannel(channel)
                sManager?.createNotificationChannel(channel2)
                sManager?.createNotificationChannel(headsUpChannel)
                sManager?.createNotificationChannel(defaultChannel)
            }
            return sManager
        }

    @JvmStatic
    @Synchronized
    fun show(
        id: EnumNotificationId,
        notification: Notification?,
    ) {
        // The enum ordinal is the OS notification ID, so the same enum value replaces an earlier
        // notification and dismiss(EnumNotificationId) cancels it; reordering the enum changes
        // every ID.
        manager?.notify(id.ordinal, notification)
    }

    @Synchronized
    private fun show(
        id: Int,
        notification: Notification,
    ) {
        // Int overload used for the per-photo IDs built from the offset.
        manager?.notify(id, notification)
    }

    /**
     * ボイスメモの文字起こし失敗通知を表示します。
     * 写真ごとに別の通知IDを使うため、複数の通知を同時に表示できます。
     *
     * @param photoId 通知対象の写真ID
     * @param notification スライドやタップ時の詳細内容
     */
    @JvmStatic
    fun showTranscriptFailedNotification(
        photoId: Long,
        notification: Notification,
    ) {
        // toInt keeps the low 32 bits of the Long before the offset is added;
        // dismissTranscriptFailedNotification uses the same formula, so both reach the same ID.
        show(NOTIFICATION_ID_PHOTO_OFFSET + photoId.toInt(), notification)
    }

    /**
     * 指定idのOSのNotificationを削除します。
     * @param id 削除するIdを指定します
     */
    @JvmStatic
    fun dismiss(id: EnumNotificationId) {
        dismiss(id.ordinal)
    }

    /**
     * 指定idのOSのNotificationを削除します。
     * @param id 削除するIdを指定します
     */
    private fun dismiss(id: Int) {
        manager?.cancel(id)
    }

    /**
     * [showTranscriptFailedNotification]で表示した文字起こし失敗通知を取り消します。
     * @param photoId 通知対象の写真ID
     */
    fun dismissTranscriptFailedNotification(photoId: Long) {
        // Same formula as showTranscriptFailedNotification; a different photoId cancels a
        // different notification and leaves this one showing.
        dismiss(NOTIFICATION_ID_PHOTO_OFFSET + photoId.toInt())
    }

    /**
     * ボイスメモの文字起こし失敗通知を作成します。
     * @param photoId 通知対象の写真ID
     * @return 文字起こし失敗通知
     */
    @JvmStatic
    fun createVoiceTranscriptFailNotification(photoId: Long): Notification {
        val intent =
            Intent(
                ServalApplication.getInstance(),
                StartUpActivity::class.java,
            )
        // -1 means no photo. The intent then carries no action or extras and just opens
        // StartUpActivity.
        if (photoId != -1L) {
            intent.action = ACTION_START_FROM_VOICE_FAILED_NOTIFICATION
            intent.putExtra(
                "ARGS_PHOTOFILE_ID",
                photoId,
            )
            intent.putExtra("ARGS_PROTECTED_FILTER", false)
        }

        // The photo ID doubles as the request code, so each photo gets its own PendingIntent
        // instead of sharing one whose extras FLAG_UPDATE_CURRENT would overwrite. -1 is clamped
        // to 0 in createPendingIntent.
        val pendingIntent = createPendingIntent(intent, photoId.toInt())

        val application = ServalApplication.getInstance()
        val title = application.getString(R.string.app_name)

        val text = application.getString(R.string.str_voice_memo_auto_caption_failed_notification)

        // Uses the default, non-silent channel and adds high priority and vibration, like
        // createSimpleNotification.
        val builder = createBuilder(title, text, false)
        builder.priority = NotificationManager.IMPORTANCE_HIGH
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        builder.setContentIntent(pendingIntent)
        return builder.build()
    }

    /**
     * 通知を生成します。
     *
     * @param title   通知タイトル
     * @param text    通知本文
     * @param noClear 停止ボタン以外では通知を消せないようにするかどうか
     * @return 通知インスタンス
     */
    @JvmStatic
    fun createSimpleNotification(
        title: String?,
        text: String,
        noClear: Boolean,
    ): Notification {
        // Request code 0 and no action, so every simple notification shares one PendingIntent that
        // opens StartUpActivity.
        val pendingIntent =
            createPendingIntent(
                Intent(ServalApplication.getInstance(), StartUpActivity::class.java),
            )

        val builder = createBuilder(title, text, false)
        builder.priority = NotificationManager.IMPORTANCE_HIGH
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        builder.setContentIntent(pendingIntent)

        val notification = builder.build()
        // Assignment replaces every flag the builder set rather than adding FLAG_NO_CLEAR to them;
        // when noClear is false the built flags are kept.
        if (noClear) {
            notification.flags = Notification.FLAG_NO_CLEAR
        }

        return notification
    }

    /**
     * 通知を生成します。
     *
     * @param title    通知タイトル
     * @param text     通知本文
     * @param progress 進捗
     * @param max      最大値
     * @return 通知インスタンス
     */
    private fun createSimpleProgressNotificationBuilder(
        title: String?,
        text: String,
        progress: Int,
        max: Int,
    ): NotificationCompat.Builder {
        val pendingIntent =
            createPendingIntent(
                Intent(ServalApplication.getInstance(), StartUpActivity::class.java),
            )

        // Progress notifications use the silent channel so repeated updates make no sound.
        val builder = createBuilder(title, text, true)

        // Determinate bar: progress 3 with max 10 shows 30 percent.
        builder.setProgress(max, progress, false)
        // Only a posting at progress 0 raises priority and vibrates; updates with progress above 0
        // stay quiet.
        if (progress == 0) {
            builder.priority = NotificationManager.IMPORTANCE_HIGH
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        }
        builder.setContentIntent(pendingIntent)
        return builder
    }

    /**
     * Import from IEM向けのプログレス通知の作成
     *
     * @param context
     * @param max　　全ファイル数
     * @param isPending 　画像取得処理中か
     * @return 通知のビルダーを返します
     */
    @JvmStatic
    fun createImportFromIemNotificationBuilder(
        context: Context,
        max: Int,
        isPending: Boolean,
    ): NotificationCompat.Builder =
        createImportFromOtherCommonNotificationBuilder(
            context,
            EnumImportOther.IEM,
            max,
            isPending,
        )

    /**
     * Import from Xperia向けのプログレス通知の作成
     *
     * @param context
     * @param max　　全ファイル数
     * @param isPending 画像取得処理中か
     * @return 通知のビルダーを返します
     */
    @JvmStatic
    fun createImportFromXperiaNotificationBuilder(
        context: Context,
        max: Int,
        isPending: Boolean,
    ): NotificationCompat.Builder =
        createImportFromOtherCommonNotificationBuilder(
            context,
            EnumImportOther.XPERIA,
            max,
            isPending,
        )

    /**
     * OldTTAD向けのプログレス通知の作成
     *
     * @param context
     * @param max　　全ファイル数
     * @param isPending 画像取得処理中か
     * @return 通知のビルダーを返します
     */
    @JvmStatic
    fun createImportFromOldTtadNotificationBuilder(
        context: Context,
        max: Int,
        isPending: Boolean,
    ): NotificationCompat.Builder =
        createImportFromOtherCommonNotificationBuilder(
            context,
            EnumImportOther.OLD_TTAD,
            max,
            isPending,
        )

    @JvmStatic
    fun createImportFromOtherCommonNotificationBuilder(
        context: Context,
        target: EnumImportOther,
        max: Int,
        isPending: Boolean,
    ): NotificationCompat.Builder {
        // trimIndent strips the common indent and the blank first and last lines. That leaves two
        // lines: the title, then "0 / 12" when max is 12.
        val text =
            """
             ${ImportFromOtherAppUtil.getImportingNotificationTitle(target)}
             0 / $max
             """.trimIndent()

        // Null title, so only the text shows. Progress starts at 0, so this builder gets high
        // priority and vibration.
        val builder = createSimpleProgressNotificationBuilder(null, text, 0, max)

        // Replaces the 0 / max bar with an indeterminate one while isPending is true.
        if (isPending) {
            builder.setProgress(0, 0, true)
        }

        // The receiver builds the cancel broadcast for this target and file total.
        val cancelIntent = ImportFromOtherAppReceiver.createCancelIntent(context, target, max)

        // Android 12 and later require an explicit mutability flag on every PendingIntent, so
        // FLAG_IMMUTABLE is added there.
        val cancelFlag =
            if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
                // setPendingIntentImmutable
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        // Request code 0 for all targets. With FLAG_UPDATE_CURRENT, a later cancel intent that
        // compares equal replaces the extras of the existing PendingIntent.
        val cancelPendingIntent: PendingIntent? =
            PendingIntent.getBroadcast(
                context,
                0,
                cancelIntent,
                cancelFlag,
            )
        // Icon 0 gives the action no icon of its own, only the system cancel label.
        builder.addAction(0, context.getString(android.R.string.cancel), cancelPendingIntent)

        return builder
    }

    /**
     * FTP Server用の通知を生成します。
     *
     * @param title   通知タイトル
     * @param text    通知本文
     * @param noClear 停止ボタン以外では通知を消せないようにするかどうか
     * @param vibrate バイブを鳴らすかどうか
     * @return 通知インスタンス
     */
    @JvmStatic
    fun createFtpNotification(
        title: String,
        text: String,
        noClear: Boolean,
        vibrate: Boolean,
        id: EnumNotificationId,
    ): Notification {
        // NEW_TASK with CLEAR_TASK starts the list in a fresh task, discarding the activities the
        // app's task already held.
        val intent = Intent(ServalApplication.getInstance(), ImageListActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // getActivities takes an array. Here it holds one intent, flagged to scroll the list to
        // the latest error.
        val intents =
            arrayOf(
                setIntentListScrollFlag(intent),
            )
        // The request code differs per FTP kind, so progress, complete and error notifications
        // keep separate PendingIntents. FLAG_CANCEL_CURRENT discards the old one of the same kind
        // before the new one is made.
        val pendingIntent =
            PendingIntent.getActivities(
                ServalApplication.getInstance().applicationContext,
                classificationUniqueId(id),
                intents,
                if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
                    // setPendingIntentImmutable
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_CANCEL_CURRENT
                },
            )

        // Only FTP_PROGRESS uses the silent channel, so frequent progress updates make no sound.
        val builder =
            createBuilder(
                title,
                text,
                id === EnumNotificationId.FTP_PROGRESS,
            )
        builder.setContentIntent(pendingIntent)
        // When vibrate is false the builder keeps its default priority and no vibration defaults.
        if (vibrate) {
            builder.priority = NotificationManager.IMPORTANCE_HIGH
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        }

        val notification = builder.build()
        // Unlike createSimpleNotification, both branches assign flags, so notifications that are
        // not noClear disappear when tapped.
        if (noClear) {
            notification.flags = Notification.FLAG_NO_CLEAR
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL
        }

        return notification
    }

    /**
     * 一覧画面を遷移する際に指定する、最新のエラーを含むスクロール対象か
     *
     * @param intent
     * @return 変更後のintent
     */
    private fun setIntentListScrollFlag(intent: Intent): Intent =
        intent.putExtra("FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG", true)

    /**
     * ユニークIDを分類する
     *
     * @param id
     * @return FTP系通知のユニークID
     */
    private fun classificationUniqueId(id: EnumNotificationId): Int =
        when (id) {
            // Maps to the private enum ordinals 1 to 3, e.g. FTP_ERROR gives request code 3; any
            // other id falls to FTP_NO_PROGRESS, code 0.
            EnumNotificationId.FTP_PROGRESS -> EnumNotificationUniqueId.FTP_PROGRESS.ordinal
            EnumNotificationId.FTP_COMPLETE -> EnumNotificationUniqueId.FTP_COMPLETE.ordinal
            EnumNotificationId.FTP_ERROR -> EnumNotificationUniqueId.FTP_ERROR.ordinal
            else -> EnumNotificationUniqueId.FTP_NO_PROGRESS.ordinal
        }

    /**
     * 通知タップ時の遷移先を設定します。
     *
     * @param intent 遷移先
     * @return 通知に設定するPendingIntentインスタンス
     */
    fun createPendingIntent(intent: Intent): PendingIntent? = createPendingIntent(intent, 0)

    /**
     * Builds a back stack so that leaving the target activity returns through the parent
     * activities declared for StartUpActivity.
     */
    private fun createPendingIntent(
        intent: Intent,
        requestCode: Int,
    ): PendingIntent? {
        var pendingIntent: PendingIntent?
        val builder = TaskStackBuilder.create(ServalApplication.getInstance())
        builder.addParentStack(StartUpActivity::class.java)
        builder.addNextIntent(intent)
        val flag =
            if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
                // setPendingIntentImmutable
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        // Negative request codes, such as the -1 photo ID, become 0 and then share the simple
        // notifications' PendingIntent slot.
        pendingIntent = builder.getPendingIntent(requestCode.coerceAtLeast(0), flag)

        return pendingIntent
    }

    /**
     * 通知インスタンスビルダーを生成します。
     *
     * @param title  通知タイトル
     * @param text   通知本文
     * @param isSilent バイブレーションや音を切る場合はtrue
     * @return 通知インスタンスビルダー
     */
    fun createBuilder(
        title: String?,
        text: String,
        isSilent: Boolean,
    ): NotificationCompat.Builder {
        // isSilent picks the low-importance channel with no sound; otherwise the
        // default-importance channel is used.
        val builder: NotificationCompat.Builder =
            if (isSilent) {
                NotificationCompat.Builder(ServalApplication.getInstance(), NOTIFY_CHANNEL_SILENT_ID)
            } else {
                NotificationCompat.Builder(ServalApplication.getInstance(), NOTIFY_CHANNEL_ID)
            }

        builder.setSmallIcon(R.mipmap.cc_tt_asset_icon_statusbar)
        builder.setContentTitle(title)
        builder.setContentText(text)
        // BigTextStyle lets multi-line text, such as the import progress text, expand instead of
        // being cut to one line.
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))

        return builder
    }

    /**
     * Like createBuilder, but on an FTP channel chosen per call from the app's heads-up setting,
     * so a changed setting affects only notifications built afterwards.
     */
    fun createFtpServerStatusBuilder(
        title: String?,
        text: String,
    ): NotificationCompat.Builder {
        // HeadsUpと通常通知を分ける
        val builder =
            if (ServalApplication.getInstance().isCameraBridgeHeadsUp()) {
                NotificationCompat.Builder(ServalApplication.getInstance(), NOTIFY_CHANNEL_FTP_HIGH_ID)
            } else {
                NotificationCompat.Builder(ServalApplication.getInstance(), NOTIFY_CHANNEL_FTP_DEFAULT_ID)
            }

        builder.setSmallIcon(R.mipmap.cc_tt_asset_icon_statusbar)
        builder.setContentTitle(title)
        builder.setContentText(text)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))

        return builder
    }

    /**
     * Ordinals are the request codes from classificationUniqueId; reordering these entries changes
     * which PendingIntent each FTP kind reuses or cancels.
     */
    private enum class EnumNotificationUniqueId {
        FTP_NO_PROGRESS,
        FTP_PROGRESS,
        FTP_COMPLETE,
        FTP_ERROR,
    }
}
