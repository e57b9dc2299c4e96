package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Web通信のキャンセルに使用するFutureのラッパークラス
 */
public class WebRequestFuture<RESULT_TYPE> {

    /**
     * 属性
     */
    protected Future<RESULT_TYPE> mFuture;

    /**
     * コンストラクタ
     *
     */
    public WebRequestFuture(Future<RESULT_TYPE> future) {
        mFuture = future;
    }

    /**
     * リクエスト完了有無を取得する
     *
     * @return true: リクエストが完了している false: リクエストが完了していない
     *
     * @see {@link Future#isDone()}
     */
    public boolean isDone() {
        return mFuture.isDone();
    }

    /**
     * 通信がキャンセルされたかを取得する
     *
     * @return true: キャンセルされた false: キャンセルされていない
     *
     * @see {@link Future#isCancelled()}
     */
    public boolean isCancelled() {
        return mFuture.isCancelled();
    }

    /**
     * キャンセル
     *
     * @return キャンセルできたらtrue
     */
    public boolean cancel() {
        // Passes true so a task that is already running is interrupted, not only one still queued;
        // call() then rethrows the InterruptedException. Returns false if the task has already
        // finished or been cancelled.
        return mFuture.cancel(true);
    }

    /**
     * 実行結果を取得する
     *
     * @param timeout 通信のタイムアウト時間
     * @param unit タイムアウト時間の単位
     *
     * @return 実行結果
     *
     * @throws InterruptedException 処理が中断された
     * @throws ExecutionException ExecutionException内部例外発生
     * @throws TimeoutException{@link Future#get(long, TimeUnit)}
     *
     * @see {@link Future#get(long, TimeUnit)}
     */
    public RESULT_TYPE getResult(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Throws TimeoutException if no result arrives within the limit; the task keeps running
        // unless cancel() is called.
        return mFuture.get(timeout, unit);
    }

    /**
     * 実行結果を取得する
     *
     * @return 実行結果
     *
     * @throws InterruptedException 処理が中断された
     *
     * @see {@link Future#get()}
     */
    public RESULT_TYPE getResult() throws InterruptedException, ExecutionException, TimeoutException {
        // Blocks with no time limit until the task ends; a cancelled task makes this throw
        // CancellationException.
        return mFuture.get();
    }

}
