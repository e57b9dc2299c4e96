package jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * {@link androidx.appcompat.app.AlertDialog} のBuilderクラス
 */
public class DialogBuilder {
    private CharSequence mTitle;
    private CharSequence mMessage;
    /**
     * 0 means no layout ID, so setView skips it.
     */
    private int mViewId;
    private View mView;
    private ButtonInfo mPositiveButtonInfo;
    private ButtonInfo mNegativeButtonInfo;
    private ButtonInfo mNeutralButtonInfo;
    private DialogInterface.OnCancelListener mCancelListener;
    private DialogInterface.OnDismissListener mDismissListener;
    private OnShowListener mShowListener;
    /**
     * Defaults to true, so a dialog can be cancelled unless setCancelable(false) is called.
     */
    private boolean mIsCancelable = true;
    private AlertDialog mCreatedDialog;
    /**
     * If this is set before create(), it is used as is, and every other field here is ignored:
     * title, message, views, buttons, cancel listener and cancelable.
     */
    private AlertDialog.Builder mAlertDialogBuilder;
    /**
     * DialogManager shows this builder right after this one, before its own next-dialog override
     * and before any queue. It is never queued, so queue deletion by key does not reach it.
     */
    private DialogBuilder mNextBuilder;
    private String mDeleteKey;
    private EnumPriority mPriority;

    /**
     * コンストラクタ
     *
     * @param priority ダイアログ優先度
     */
    public DialogBuilder(EnumPriority priority) {
        // Priority must not be null. DialogQueue.dequeue only looks up the declared constants, and
        // isHigherPriorityThan dereferences its argument.
        mPriority = priority;
    }

    /**
     * {@link AlertDialog}にセットするCharSequenceを持つ変数を設定する。<p>
     * AlertDialog.Builderを設定した場合は無視される。
     *
     * @param title {@link AlertDialog}にセットするタイトル
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    /**
     * {@link AlertDialog}にセットするStringを持つ変数を設定する。<p>
     * AlertDialog.Builderを設定した場合は無視される。
     *
     * @param context {@link AlertDialog}のコンテキスト
     * @param titleId {@link AlertDialog}にセットするタイトルID
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setTitle(Context context, int titleId) {
        // The string is resolved now, with this context's resources, not when the dialog is built.
        mTitle = context.getString(titleId);
        return this;
    }

    /**
     * {@link AlertDialog}にセットするメッセージを持つ変数を設定する。<p>
     * AlertDialog.Builderを設定した場合は無視される。
     *
     * @param message {@link AlertDialog}にセットするダイアログのメッセージ
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    /**
     * {@link AlertDialog}にセットするStringを持つ変数を設定する。<p>
     * AlertDialog.Builderを設定した場合は無視される。
     *
     * @param context {@link AlertDialog}のコンテキスト
     * @param messageId {@link AlertDialog}にセットするダイアログのメッセージID
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setMessage(Context context, int messageId) {
        mMessage = context.getString(messageId);
        return this;
    }

    /**
     * {@link AlertDialog}のBuilderをセットする。<p>
     * AlertDialog.Builderを設定した場合は優先して使用される。
     *
     * @param builder AlertDialog.Builder
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setAlertDialogBuiler(AlertDialog.Builder builder) {
        mAlertDialogBuilder = builder;
        return this;
    }

    /**
     * {@link AlertDialog}にセットするレイアウトIDを持つ変数を設定する。<p>
     * AlertDialog.Builderを設定した場合は無視される。
     *
     * @param viewId {@link AlertDialog}にセットするレイアウトID
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setView(int viewId) {
        mViewId = viewId;
        return this;
    }

    /**
     * {@link AlertDialog}にセットするレイアウトを持つ変数を設定する。<p>
     * AlertDialog.Builderを設定した場合は無視される。
     *
     * @param view {@link AlertDialog}にセットするレイアウト
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setView(View view) {
        mView = view;
        return this;
    }

    /**
     * ポジティブボタンの設定
     *
     * @param context ボタンのコンテキスト
     * @param textId ボタンのテキストID
     * @param listener ボタンタップ時のリスナー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setPositiveButton(Context context, int textId, DialogInterface.OnClickListener listener) {
        String buttonText = context.getString(textId);
        mPositiveButtonInfo = new ButtonInfo(buttonText, listener);
        return this;
    }

    /**
     * ポジティブボタンの設定
     *
     * @param buttonText ボタンに設定するテキスト
     * @param listener ボタンタップ時のリスナー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setPositiveButton(String buttonText, DialogInterface.OnClickListener listener) {
        mPositiveButtonInfo = new ButtonInfo(buttonText, listener);
        return this;
    }

    /**
     * ネガティブボタンの設定
     *
     * @param context ボタンのコンテキスト
     * @param textId ボタンのテキストID
     * @param listener ボタンタップ時のリスナー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setNegativeButton(Context context, int textId, DialogInterface.OnClickListener listener) {
        String buttonText = context.getString(textId);
        mNegativeButtonInfo = new ButtonInfo(buttonText, listener);
        return this;
    }

    /**
     * ネガティブボタンの設定
     *
     * @param buttonText ボタンに設定するテキスト
     * @param listener ボタンタップ時のリスナー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setNegativeButton(String buttonText, DialogInterface.OnClickListener listener) {
        mNegativeButtonInfo = new ButtonInfo(buttonText, listener);
        return this;
    }

    /**
     * ニュートラルボタンの設定
     *
     * @param context ボタンのコンテキスト
     * @param textId ボタンのテキストID
     * @param listener ボタンタップ時のリスナー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setNeutralButton(Context context, int textId, DialogInterface.OnClickListener listener) {
        String buttonText = context.getString(textId);
        mNeutralButtonInfo = new ButtonInfo(buttonText, listener);
        return this;
    }

    /**
     * ニュートラルボタンの設定
     *
     * @param buttonText ボタンに設定するテキスト
     * @param listener ボタンタップ時のリスナー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setNeutralButton(String buttonText, DialogInterface.OnClickListener listener) {
        mNeutralButtonInfo = new ButtonInfo(buttonText, listener);
        return this;
    }

    /**
     * {@link AlertDialog}のキャンセルリスナーを設定する。
     *
     * @param listener キャンセルリスナー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * {@link AlertDialog}のdismiss時のリスナーを設定する。
     *
     * @param listener dismiss時のリスナー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
        return this;
    }

    /**
     * {@link AlertDialog}のshow時のリスナーを設定する。
     *
     * @param listener show時のリスナー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setShowListener(OnShowListener listener) {
        mShowListener = listener;
        return this;
    }

    /**
     * {@link AlertDialog}のキャンセル可否を設定する。
     *
     * @param isCancelable キャンセルの可否 (true: キャンセル可, false: キャンセル不可)
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setCancelable(boolean isCancelable) {
        mIsCancelable = isCancelable;
        return this;
    }

    /**
     * 次に表示する{@code DialogBuilder}を設定する。<br/>
     * 最も優先して表示される。
     *
     * @param next 次に表示する{@code DialogBuilder}
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setNextDialog(DialogBuilder next) {
        mNextBuilder = next;
        return this;
    }

    /**
     * 削除キーを設定する<p>
     * キーに一致するダイアログを一括削除可能。
     *
     * @param key 削除キー
     * @return DialogBuilder ダイアログBuilder
     */
    public DialogBuilder setDeleteKey(String key) {
        mDeleteKey = key;
        return this;
    }

    /**
     * Builderに登録された情報をもとに、{@link AlertDialog}を設定・生成する。
     * 一度しか生成されない。
     *
     * @param context {@link AlertDialog}のコンテキスト
     * @return ダイアログ
     */
    AlertDialog create(Context context) {
        // ダイアログを生成していたら、生成済みのものを返す
        if (mCreatedDialog != null) { return mCreatedDialog; }
        // 外部builder
        if (mAlertDialogBuilder != null) { return (mCreatedDialog = mAlertDialogBuilder.create()); }
        // 内部builderを使う
        mAlertDialogBuilder = new AlertDialog.Builder(context);
        // Dismiss and show listeners are not set here. DialogManager installs its own on the
        // dialog and forwards them through onDismiss and onShow.
        mAlertDialogBuilder.setTitle(mTitle)
                .setMessage(mMessage)
                .setCancelable(mIsCancelable)
                .setOnCancelListener(mCancelListener);
        // Buttons must be added before create(). Later changes to the button fields never reach a
        // dialog that has already been built.
        setDialogButton(mAlertDialogBuilder);
        setView(mAlertDialogBuilder);
        // The first dialog is cached, and later calls return it whatever context they pass.
        // Setters called after this point have no visible effect.
        return (mCreatedDialog = mAlertDialogBuilder.create());
    }

    /**
     * 生成済みダイアログを取得
     *
     * @return 生成済みダイアログ（未生成の場合はnull）
     */
    AlertDialog getCreatedDialog() { return mCreatedDialog; }

    /**
     * ダイアログのボタンを設定する
     *
     * @param builder
     */
    private void setDialogButton(AlertDialog.Builder builder) {
        // A button whose info was never set is left off the dialog. A button with a null listener
        // still appears.
        if (mPositiveButtonInfo != null) {
            builder.setPositiveButton(mPositiveButtonInfo.getButtonText(), mPositiveButtonInfo.getListener());
        }
        if (mNegativeButtonInfo != null) {
            builder.setNegativeButton(mNegativeButtonInfo.getButtonText(), mNegativeButtonInfo.getListener());
        }
        if (mNeutralButtonInfo != null) {
            builder.setNeutralButton(mNeutralButtonInfo.getButtonText(), mNeutralButtonInfo.getListener());
        }
    }

    /**
     * ダイアログのViewを設定する
     *
     * @param builder
     */
    private void setView(AlertDialog.Builder builder) {
        // 両方設定されている場合はレイアウトIDが後から設定される
        if (mView != null) {
            // If both are set, the layout ID wins, because the second setView call replaces the
            // first.
            builder.setView(mView);
        }
        if (mViewId != 0) {
            builder.setView(mViewId);
        }
    }

    /**
     * 削除対象かを判定する
     *
     * @param deleteKey 削除対象とするキー
     * @return true: 削除対象, false: 削除対象以外
     */
    public boolean isDeleteTarget(String deleteKey) {
        /*
         削除キーに指定したキーとこのインスタンスの持つ削除キーが一致した場合、あるいは
         削除キーが設定されていない (null) の場合に削除対象とする
         */
        if (deleteKey == null) {
            return true;
        }
        // A non-null key never matches a builder whose own key is null.
        return deleteKey.equals(mDeleteKey);
    }

    /**
     * ダイアログ優先度取得
     *
     * @return ダイアログ優先度
     */
    public EnumPriority getPriority() {
        return mPriority;
    }

    /**
     * 次のダイアログを取得する
     *
     * @return 次のDialogBuilder
     */
    public DialogBuilder getNextDialogBuilder() {
        return mNextBuilder;
    }

    /**
     * ダイアログdismiss (内部用)
     *
     * @param dialog {@link DialogInterface}
     */
    void onDismiss(DialogInterface dialog) {
        // This runs only when DialogManager forwards a dismiss. The user listener is never
        // registered on the dialog itself.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    /**
     * ダイアログ表示完了 (内部用)
     *
     * @param dialog {@link Dialog}
     */
    void onShow(Dialog dialog) {
        if (mShowListener != null) {
            mShowListener.onShow(dialog);
        }
    }

    /**
     * ダイアログ表示リスナー
     */
    public interface OnShowListener {
        /**
         * ダイアログが表示された際に呼ばれるリスナーメソッド
         *
         * @param dialog 表示されたダイアログ
         */
        void onShow(Dialog dialog);
    }
}
