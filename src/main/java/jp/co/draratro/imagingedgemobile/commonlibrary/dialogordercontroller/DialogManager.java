/*
 * Shows at most one queued dialog at a time on the resumed Activity. It keeps one process-wide
 * queue per screen name, plus a shared queue for dialogs that may appear on any screen. putDialog
 * and delete post their work to the main looper, and the other public entry points call
 * checkUiThread, so the fields are meant to be touched only on the UI thread. onResume restores
 * the builder saved for that screen or searches for the next one. onPause saves the current
 * builder and dismisses its dialog without firing the dismiss hook. A dismissal advances to the
 * next dialog, and a higher-priority arrival swaps out the dialog on screen.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

/**
 * {@link AlertDialog} を管理、表示するクラス
 */
public class DialogManager {
    /**
     * Created eagerly, and all state below is shared by every caller of getInstance.
     */
    private static DialogManager sInstance = new DialogManager();

    /**
     * Held weakly so a paused Activity is not kept alive. onPause sets this to null, which
     * putDialog reads as "no screen", so queued dialogs wait for the next onResume.
     */
    private WeakReference<Activity> mWeakActivity;
    /**
     * Per-screen queues keyed by display name, created lazily on the first putDialog for that
     * name.
     */
    private Map<String, DialogQueue> mDialogQueueMap = new HashMap<>();
    private DialogQueue mAnywhereQueue = new DialogQueue();
    /**
     * Starts empty, so before any onResume the queue lookup and the saved-map key use the empty
     * string.
     */
    private String mCurrentDisplayName = "";
    /**
     * Holds the builder that was current when each screen paused. The value may be null when
     * nothing was shown.
     */
    private Map<String, DialogBuilder> mSavedDialogMap = new HashMap<>();
    /**
     * Null means nothing is on screen, which lets putDialog call showNextDialog directly.
     */
    private DialogBuilder mCurrentDialogBuilder;
    private AlertDialog mAlertDialog;
    /**
     * Holds a builder pushed off screen by a higher-priority arrival. onDismissInternal checks a
     * dismissed dialog against it when the dialog is not the current one, then clears it.
     */
    private DialogBuilder mSwapDialogBuilder;
    /**
     * A one-shot override that showNextDialog takes before the queues, but after the current
     * builder's chained next builder.
     */
    private DialogBuilder mNextDialogBuilder;

    /**
     * このクラスのインスタンスを取得
     *
     * @return このクラスのインスタンス
     */
    public static DialogManager getInstance() {
        return sInstance;
    }

    /**
     * ビルドモードを設定する
     *
     * @param isDebug デバッグモードフラグ (true: デバッグモード, false: リリースモード)
     */
    public static void setDebugMode(boolean isDebug) {
        Assert.setDebugMode(isDebug);
        DebugLogger.setBuildMode(isDebug);
    }

    /**
     * ActivityのonResumeから呼ぶ
     *
     * @param activity ダイアログを表示するActivity
     * @param displayName 表示先Activity/Fragment名
     */
    public void onResume(Activity activity, String displayName) {
        checkUiThread();
        mWeakActivity = new WeakReference<>(activity);
        mCurrentDisplayName = displayName;
        // Removing the entry means a builder saved on pause is restored once. create returns the
        // AlertDialog it built earlier, so the same instance is shown again.
        mCurrentDialogBuilder = mSavedDialogMap.remove(mCurrentDisplayName);
        if (mCurrentDialogBuilder != null) {
            // 表示中ダイアログあり
            showDialog(activity);
        } else {
            // 新規ダイアログ探索
            showNextDialog();
        }
    }

    /**
     * ActivityのonPauseから呼ぶ
     */
    public void onPause() {
        checkUiThread();
        // Even a null builder is stored. The next onResume for this screen then finds nothing to
        // restore and searches the queues instead.
        mSavedDialogMap.put(mCurrentDisplayName, mCurrentDialogBuilder);
        // dismissDialog detaches the dismiss listener first, so pausing neither calls the
        // builder's dismiss hook nor advances the queue.
        dismissDialog();
        mWeakActivity = null;
        mSwapDialogBuilder = null;
    }

    /**
     * ダイアログBuilderをセットする
     *
     * @param displayName 表示先Activity/Fragment名 どこでも出す場合は null
     * @param builder {@link DialogBuilder}
     */
    public void putDialog(final String displayName, final DialogBuilder builder) {
        // Posting lets callers on any thread queue a dialog. The body runs later on the UI thread,
        // in post order.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // NOTE: DialogBuilderは必ずqueueに放り込む
                mSwapDialogBuilder = null;
                // A null name goes to the shared queue, which selectNextDialog consults on every
                // screen.
                if (displayName == null) {
                    // 全部で使うDialogQueueに追加
                    mAnywhereQueue.enqueue(builder);
                } else {
                    DialogQueue queue = mDialogQueueMap.get(displayName);
                    if (queue == null) {
                        queue = new DialogQueue();
                        mDialogQueueMap.put(displayName, queue);
                    }
                    queue.enqueue(builder);
                }

                // NOTE: 画面情報無しの状態にいる場合は何もしない
                if (mWeakActivity == null) { return; }

                // 表示中のダイアログがなければ次のダイアログを表示する
                if (mCurrentDialogBuilder == null) {
                    showNextDialog();
                } else if (builder.getPriority().isHigherPriorityThan(mCurrentDialogBuilder.getPriority())) {
                    // This is the swap case, for example a LEVEL_5 builder arriving while a
                    // LEVEL_3 one is shown. The shown dialog is dismissed without its listener,
                    // and its builder goes to the head of the shared queue at its own priority,
                    // wherever it came from.
                    dismissDialog();

                    // NOTE: 表示中のダイアログの優先度が低い場合に入れ替える
                    mAnywhereQueue.putBack(mCurrentDialogBuilder);
                    mAlertDialog = null;
                    mSwapDialogBuilder = mCurrentDialogBuilder;
                    mCurrentDialogBuilder = null;
                    // The current builder is now null, so showNextDialog skips the chained-next
                    // branch. Unless an override is set, it dequeues by priority.
                    showNextDialog();
                }
            }
        });
    }

    /**
     * ダイアログを削除する (削除対象が表示中の場合はdismissする)
     *
     * @param displayName 表示先Activity/Fragment名 どこでも出す場合は null
     * @param deleteKey 削除対象の削除キー 全削除の場合は null
     */
    public void delete(final String displayName, final String deleteKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Queues and saved entries are purged before the shown dialog is dismissed. That
                // way the advance triggered by the dismiss listener cannot pick a builder that was
                // meant to be deleted.
                deleteFromQueue(displayName, deleteKey);
                deleteFromSavedMap(displayName, deleteKey);
                deleteDialog(displayName, deleteKey);
            }
        });
    }

    /**
     * 次に表示する{@code DialogBuilder}を設定する
     * @param builder 次に表示する{@code DialogBuilder}
     */
    public void setNextDialog(DialogBuilder builder) {
        checkUiThread();
        mNextDialogBuilder = builder;
    }

    public AlertDialog getCurrentDialog() {
        return mAlertDialog;
    }

    public DialogBuilder getCurrentDialogBuilder() {
        return mCurrentDialogBuilder;
    }

    /**
     * Attached to every dialog in showDialog. It either settles the manager idle or advances to
     * the next dialog.
     */
    private final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onDismissInternal(dialog);
            // This returns null when onResume already removed the entry. With a non-null current
            // builder, that mismatch leads to the advancing branch.
            DialogBuilder dialogBuilder = mSavedDialogMap.get(mCurrentDisplayName);
            // The test is true both when nothing is current and nothing is saved, and when this
            // screen's saved builder is the current one.
            if (dialogBuilder == mCurrentDialogBuilder) {
                mSavedDialogMap.remove(mCurrentDisplayName);
                mCurrentDialogBuilder = null;
                mSwapDialogBuilder = null;
                mAlertDialog = null;
            } else {
                // NOTE: 表示中のdialogはRemoveしないと次回表示されないので、Removeしてから次へ。
                mAnywhereQueue.remove(dialog);
                // The current builder still refers to the dismissed one at this point, so its
                // chained next builder, if set, is shown first.
                showNextDialog();
            }
        }

        // Finds the owning builder by comparing against the AlertDialog instance each builder
        // cached in create.
        private void onDismissInternal(DialogInterface dialog) {
            if (dialog == null) { return; }

            if (mCurrentDialogBuilder != null && dialog.equals(mCurrentDialogBuilder.getCreatedDialog())) {
                mCurrentDialogBuilder.onDismiss(dialog);
            } else if (mSwapDialogBuilder != null && dialog.equals(mSwapDialogBuilder.getCreatedDialog())) {
                // NOTE: 入れ替えの場合はこの中に入る
                mSwapDialogBuilder.onDismiss(dialog);
                // Cleared so the swap record is used for one dismissal only.
                mSwapDialogBuilder = null;
            }
        }
    };

    private final DialogInterface.OnShowListener mShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            // Passes the managed AlertDialog to the current builder rather than the callback's
            // argument.
            mCurrentDialogBuilder.onShow(mAlertDialog);
        }
    };

    /**
     * UIスレッドか判定する。
     */
    private void checkUiThread() {
        Looper looper = Looper.myLooper();
        // Looper.myLooper returns null on threads without a looper, hence the placeholder name.
        String threadName = (looper != null) ? looper.getThread().getName() : "null";

        // The stack trace is captured here so the message shows which caller ran off the main
        // thread.
        Assert.assertTrue(Looper.getMainLooper() == Looper.myLooper(), "this method required UI thread. current thread name is " + threadName + ".\n" + Log.getStackTraceString(new Throwable()));
    }

    /**
     * 次のダイアログを表示する
     * <p>
     * Dialogが表示中の場合は何もしない
     */
    private void showNextDialog() {
        // 現在表示中のダイアログがあるときは何もしない
        if (mAlertDialog != null && mAlertDialog.isShowing()) { return; }

        // NOTE: Activityが取得できない場合はnull詰めして抜ける
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            // With no live Activity nothing can be shown, so the current state is dropped. Queued
            // builders stay queued.
            mAlertDialog = null;
            mCurrentDialogBuilder = null;
            return;
        }

        // 表示候補チェック -> 次に表示するダイアログを探す -> 表示候補なければ抜ける / 表示候補あれば表示
        final Activity activity = mWeakActivity.get();
        // NOTE: finishされたActivityからDialogを取得しないように有効性を確認してから以降の処理を行う
        if (activity.isFinishing()) {
            // A finishing Activity gets the same reset, so no dialog is created from it.
            mAlertDialog = null;
            mCurrentDialogBuilder = null;
            return;
        }

        // Sources are tried in order: the current builder's chained next builder, then the
        // one-shot override, then the queues. A chained builder is not taken out of any queue.
        if (mCurrentDialogBuilder != null && mCurrentDialogBuilder.getNextDialogBuilder() != null) {
            mCurrentDialogBuilder = mCurrentDialogBuilder.getNextDialogBuilder();
        } else if (mNextDialogBuilder != null) {
            mCurrentDialogBuilder = mNextDialogBuilder;
            mNextDialogBuilder = null;
        } else if ((mCurrentDialogBuilder = selectNextDialog()) == null) {
            mAlertDialog = null;
            mCurrentDialogBuilder = null;
            return;
        }

        showDialog(activity);
    }

    /**
     * 次のダイアログを探して返す (どのQueueにあるか不明なのでまとめて扱うメソッドに外出し)
     *
     * @return 次に表示すべきダイアログのBuilder、探せなかった場合は null
     */
    private DialogBuilder selectNextDialog() {
        // Despite its name, this holds the head of the current screen's queue.
        // reserveDialogBuilder holds the head of the shared queue.
        DialogBuilder anywhereDialogBuilder = null;
        DialogBuilder reserveDialogBuilder = null;

        DialogQueue queue = mDialogQueueMap.get(mCurrentDisplayName);
        if (queue != null) {
            anywhereDialogBuilder = queue.dequeue();
        }

        // Both queues are dequeued before comparing, so the losing builder must be put back at the
        // front of its level to keep its turn.
        reserveDialogBuilder = mAnywhereQueue.dequeue();

        if (reserveDialogBuilder == null) {
            // 全部で使うDialogQueueにデータなし、現在の画面のDialogQueueのものを表示する
            return anywhereDialogBuilder;
        }

        if (anywhereDialogBuilder == null) {
            // 現在の画面のDialogQueueにデータなし、全部で使うDialogQueueのものを表示する
            return reserveDialogBuilder;
        }

        // isHigherPriorityThan is strict, so ties go to the shared queue. For example, a LEVEL_3
        // screen dialog against a LEVEL_3 shared dialog returns the shared one. On that path queue
        // is non-null, because the screen builder could only come from it.
        if (anywhereDialogBuilder.getPriority().isHigherPriorityThan(reserveDialogBuilder.getPriority())) {
            // 現在の画面のDialogQueueの方が優先度高い
            mAnywhereQueue.putBack(reserveDialogBuilder);
            return anywhereDialogBuilder;
        } else {
            // 全部で使うDialogQueueの方が優先度高い (同じ場合も全部で使うDialogQueueを優先)
            queue.putBack(anywhereDialogBuilder);
            return reserveDialogBuilder;
        }
    }

    /**
     * 現在のダイアログBuilderからダイアログを生成して表示する
     *
     * @param context ダイアログ表示に使用するコンテキスト
     */
    private void showDialog(Context context) {
        checkUiThread();
        try {
            // On later calls create returns its cached AlertDialog. A restored or requeued builder
            // therefore reshows the same instance, with both listeners attached again.
            mAlertDialog = mCurrentDialogBuilder.create(context);
            mAlertDialog.setOnDismissListener(mDismissListener);
            mAlertDialog.setOnShowListener(mShowListener);
            mAlertDialog.show();
        } catch (Exception e) {
            // NOTE: 不正なコンテクストで showを呼んだときに発生する
            DebugLogger.d("Tried to show invalid dialog. displayName: " + mCurrentDisplayName + ", Exception: " + e);
            mAlertDialog = null;
            // The failed builder is not requeued. showNextDialog tries its chained next builder
            // first, then the override, then the queues.
            showNextDialog();
        }
    }

    /**
     * 現在表示中のダイアログをdismissする
     */
    private void dismissDialog() {
        checkUiThread();
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                // Detaching the listener means this dismissal calls neither the builder's dismiss
                // hook nor the advance. showDialog attaches the listener again on the next show.
                mAlertDialog.setOnDismissListener(null);
                mAlertDialog.dismiss();
            } catch (Exception e) {
                // NOTE: Activityが利用できない状態の場合に落ちるのでログのみ出して抑止する
                DebugLogger.d("Activity is not available. e: " + e);
            }
        }
    }

    /**
     * Queueから削除対象のダイアログを削除する
     * @param displayName 表示対象Activity/Fragment名 全対象からの削除の場合は null
     * @param deleteKey 削除対象となるキー 全削除の場合は null
     */
    private void deleteFromQueue(String displayName, String deleteKey) {
        // A null name purges the shared queue and every per-screen queue. A named call touches
        // only that screen's queue, not the shared one.
        if (displayName == null) {
            // 全部で使うDialogQueueからの削除
            mAnywhereQueue.delete(deleteKey);

            // NOTE: queueはnullではないのでnullチェック不要
            for (DialogQueue queue : mDialogQueueMap.values()) {
                queue.delete(deleteKey);
            }
        } else {
            // Queueからの削除
            DialogQueue queue = mDialogQueueMap.get(displayName);
            if (queue != null) {
                queue.delete(deleteKey);
            }
        }
    }

    /**
     * 保存済みのダイアログを削除する
     * @param displayName 表示対象Activity/Fragment名 全対象からの削除の場合は null
     * @param deleteKey 削除対象となるキー 全削除の場合は null
     */
    private void deleteFromSavedMap(String displayName, String deleteKey) {
        // Unlike deleteFromQueue, an empty name is treated like null here, so every saved screen
        // is scanned.
        if (TextUtils.isEmpty(displayName)) {
            // 保存済みからの削除
            Map<String, DialogBuilder> dstMap = new HashMap<>(); // (NOTE): Remove処理ではConcurrent的なエラーになるので、追加分だけを持つようにして差し替える
            // A replacement map is built instead of removing entries during iteration. Null
            // values, from screens paused with nothing shown, are kept.
            for (Map.Entry<String, DialogBuilder> entry : mSavedDialogMap.entrySet()) {
                if (entry.getValue() == null || !entry.getValue().isDeleteTarget(deleteKey)) {
                    // 対象外のものだけを差し替えMapに保存する
                    dstMap.put(entry.getKey(), entry.getValue());
                }
            }
            mSavedDialogMap = dstMap;
        } else {
            DialogBuilder builder = mSavedDialogMap.get(displayName);
            // With a null deleteKey, isDeleteTarget returns true, so the saved builder is dropped
            // whatever its own key is.
            if (builder != null && builder.isDeleteTarget(deleteKey)) {
                mSavedDialogMap.remove(displayName);
            }
        }
    }

    /**
     * 表示中のダイアログを削除する
     * @param displayName 表示対象Activity/Fragment名 全対象からの削除の場合は null
     * @param deleteKey 削除対象となるキー 全削除の場合は null
     */
    private void deleteDialog(String displayName, String deleteKey) {
        checkUiThread();
        // Nothing is on screen, so only the queue and saved-map purges above take effect.
        if (mAlertDialog == null) { return; }

        // Acts only when no screen was named or the named screen is the current one.
        if (displayName == null || displayName.equals(mCurrentDisplayName)) {
            // 対象のActivity/Fragmentは表示されているか、考慮しない場合
            // 対象dialogBuilderは表示されているか
            DialogBuilder dialogBuilder = mCurrentDialogBuilder;
            if (dialogBuilder != null && dialogBuilder.isDeleteTarget(deleteKey)) {
                // Dismissする (DismissListener経由で次のダイアログへ)
                if (mAlertDialog != null) {
                    // Unlike dismissDialog, this keeps the listener attached, so the dismissal
                    // runs the dismiss listener and moves on to the next dialog.
                    mAlertDialog.dismiss();
                }
            }
        }
    }
}
