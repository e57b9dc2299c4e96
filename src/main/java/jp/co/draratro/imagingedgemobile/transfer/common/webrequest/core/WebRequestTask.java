/*
 * Base Callable for one web request: call() runs the subclass's request(), reads result() only on
 * SUCCEEDED, and turns every failure into a WebRequestException whose status comes from
 * convertResponseStatus. When a listener is given, onBeginRequest, onResponse and onEndRequest are
 * posted in that order to a main-looper Handler, so they run on the UI thread after the worker has
 * moved on. The HttpWebRequest is closed and nulled in the finally block, so a second call on the
 * same instance finds it null. The static appendQueryParam helpers build an
 * application/x-www-form-urlencoded style query into a caller-owned StringBuffer.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestException;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager.ResponseStatus;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.http.HttpWebRequest.HttpResponseStatus;

/**
 * WEB通信の基底Taskクラス
 * <p>
 * 処理の流れ: リスナに対する{@link WebRequestListener#onBeginRequest()}の呼び出し ↓
 * 継承クラスの {@link #request()} を呼び出す。 結果が {@link HttpResponseStatus#SUCCEEDED} の場合、
 * 継承クラスの {@link #result()}を呼び出す。 ↓
 * UIスレッドで継承クラスの{@link #onResponse(WebRequestContext, ResponseStatus, Object)}を呼び出す。 ↓
 * リスナに対する{@link WebRequestListener#onEndRequest()}の呼び出し。
 * リスナが設定されていない場合、UIスレッドへの通知は行わない。
 * </p>
 * <p/>
 */
public abstract class WebRequestTask<CONTEXT_TYPE extends WebRequestContext, LISTENER_TYPE extends WebRequestListener, RESULT_TYPE> implements Callable<RESULT_TYPE> {

    /**
     * 属性
     */
    protected CONTEXT_TYPE mContext;
    protected LISTENER_TYPE mListener;
    protected HttpWebRequest mHttpWebRequest;
    protected Handler mHandler;
    protected boolean mNotifyUiThreadEvent;

    /**
     * コンストラクタ
     *
     * @param context リクエストパラメータ
     * @param listener イベント通知を受けとるリスナ
     */
    public WebRequestTask(String UA, CONTEXT_TYPE context, LISTENER_TYPE listener, boolean notifyUiThreadEvent) {
        mContext = context;
        mListener = listener;
        // The handler is bound to the main looper so posted callbacks run on the UI thread; it is
        // null without a listener, which is harmless because every post is guarded by
        // mNotifyUiThreadEvent.
        mHandler = (listener != null) ? new Handler(Looper.getMainLooper()) : null;
        // UI notification depends only on whether a listener was given; the notifyUiThreadEvent
        // argument is handed to HttpWebRequest instead and does not affect this flag.
        mNotifyUiThreadEvent = (listener != null);
        mHttpWebRequest = new HttpWebRequest(ApplicationConst.USER_AGENT, "Bearer", UA, notifyUiThreadEvent);
    }

    /**
     * コールメソッド
     *
     * @return 実行結果
     *
     * @throws InterruptedException 処理が中断された
     * @throws WebRequestException lower layer's error or unknown error.
     */
    @Override
    public RESULT_TYPE call() throws InterruptedException, WebRequestException {

        // UIスレッド通知
        if (mNotifyUiThreadEvent) {
            // Posted rather than invoked, so onBeginRequest runs later on the UI thread, possibly
            // after request() has already started or finished on this worker thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onBeginRequest();
                }
            });
        }

        try {
            // リクエスト
            final HttpResponseStatus status = request();
            // Only SUCCEEDED leads to result(); every other status goes to the else branch, which
            // reports and throws.
            if (status == HttpResponseStatus.SUCCEEDED) {
                // 結果処理
                final RESULT_TYPE result = result();

                if (mNotifyUiThreadEvent) {
                    // A SUCCEEDED request whose result() is null is reported to onResponse as
                    // CONNECTION_ERROR, yet call() still returns that null without throwing.
                    if (result != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onResponse(mContext, convertResponseStatus(status), result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onResponse(mContext, convertResponseStatus(HttpResponseStatus.CONNECTION_ERROR), result);
                            }
                        });
                    }
                }

                // The finally block still runs before this return, posting onEndRequest after
                // onResponse; both go through the same handler, so the listener sees them in that
                // order.
                return result;
            } else {
                // UIスレッド通知
                if (mNotifyUiThreadEvent) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failed status is reported with a null result before the
                            // exception is thrown; for example TOKEN_EXPIRED gives
                            // onResponse(TOKEN_EXPIRED, null) and then
                            // WebRequestException(TOKEN_EXPIRED).
                            WebRequestTask.this.onResponse(mContext, convertResponseStatus(status), null);
                        }
                    });
                }

                // 例外スロー
                throwRequestException(status);
            }
        } catch (InterruptedException ex) {
            // Interruption is rethrown unchanged and no onResponse is posted for it, though
            // finally still posts onEndRequest.
            throw ex;
        } catch (WebRequestException ex) {
            // This also catches the exception from throwRequestException inside the try, whose
            // onResponse was already posted, so it is only logged and rethrown here.
            DebugLogger.e(ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            // UIスレッド通知
            if (mNotifyUiThreadEvent) {
                // Any other exception, including runtime errors from request() or result(), is
                // reported as UNKNOWN and replaced by WebRequestException(UNKNOWN); the original
                // exception is dropped.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebRequestTask.this.onResponse(mContext, ResponseStatus.UNKNOWN, null);
                    }
                });
            }

            // 例外スロー
            throwRequestException(HttpResponseStatus.UNKNOWN);
        } finally {
            // 後始末
            if ((mHttpWebRequest != null)) {
                // Runs on every path, so the connection is released whether the request succeeded,
                // failed or was interrupted.
                mHttpWebRequest.close();
                mHttpWebRequest = null;
            }

            // UIスレッド(リスナ)通知
            if (mNotifyUiThreadEvent) {
                // onEndRequest is posted last on every path, including exceptions, so the listener
                // always receives a matching end after the begin.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onEndRequest();
                    }
                });
            }
        }

        // Reached only when a subclass overrides throwRequestException so that it returns; the
        // base version always throws.
        return null;
    }

    /**
     * リクエストメソッド
     *
     * @return リクエストの結果
     *
     * @throws InterruptedException 処理が中断された
     */
    public abstract HttpResponseStatus request() throws InterruptedException;

    /**
     * 結果メソッド
     *
     * @return 通信して得られた結果
     */
    public abstract RESULT_TYPE result();

    /**
     * 通信後にコールするメソッド
     *
     * @param context リクエストパラメータ
     * @param status 結果ステータス
     * @param result 通信して得られた結果
     */
    protected abstract void onResponse(CONTEXT_TYPE context, ResponseStatus status, RESULT_TYPE result);

    /**
     * レスポンスステータスの変換
     *
     * @param status {@link HttpResponseStatus}
     *
     * @return {@link ResponseStatus}
     */
    private static ResponseStatus convertResponseStatus(HttpResponseStatus status) {
        // A null status maps to UNKNOWN instead of reaching the switch, where a null enum would
        // throw.
        if (status == null) {
            return ResponseStatus.UNKNOWN;
        }

        switch (status) {
            case SUCCEEDED:
                return ResponseStatus.SUCCEEDED;

            case CONNECTION_ERROR:
                return ResponseStatus.CONNECTION_ERROR;

            // Several HTTP statuses collapse into one: INVALID_URL reports as CONNECTION_ERROR and
            // INVALID_REQUEST as CLIENT_ERROR.
            case INVALID_URL:
                return ResponseStatus.CONNECTION_ERROR;

            case CLIENT_ERROR:
                return ResponseStatus.CLIENT_ERROR;

            case INVALID_REQUEST:
                return ResponseStatus.CLIENT_ERROR;

            case LIMIT_REACHED:
                return ResponseStatus.LIMIT_REACHED;

            case NOT_FOUND:
                return ResponseStatus.NOT_FOUND;

            case TOKEN_EXPIRED:
                return ResponseStatus.TOKEN_EXPIRED;

            case SERVER_ERROR:
                return ResponseStatus.SERVER_ERROR;

            case CANCELED:
                return ResponseStatus.CANCELED;

            // Any status not listed, including HttpResponseStatus.UNKNOWN, maps to
            // ResponseStatus.UNKNOWN.
            default:
                return ResponseStatus.UNKNOWN;
        }
    }

    /**
     * WebAPIリクエスト時に発生した例外をスローする
     *
     * @param status HTTPレスポンスステータス
     *
     * @throws WebRequestException 処理途中で発生した異常
     */
    protected void throwRequestException(HttpResponseStatus status) throws WebRequestException {
        // Always throws, after mapping; for example INVALID_URL is thrown as CONNECTION_ERROR.
        throw new WebRequestException(convertResponseStatus(status));
    }

    /**
     * クエリ・パラメータを追加する．
     *
     * @param name パラメータ名
     * @param value パラメータ値
     * @param sb クエリ・パラメータを追加する文字列
     */
    protected static void appendQueryParam(String name, int value, StringBuffer sb) {
        // The int becomes a string and goes through the String overload, so 0 becomes "0", which
        // is non-empty and therefore always appended.
        appendQueryParam(name, Integer.toString(value), sb);
    }

    /**
     * クエリ・パラメータを追加する．
     *
     * @param name パラメータ名
     * @param value パラメータ値
     * @param sb クエリ・パラメータを追加する文字列
     */
    protected static void appendQueryParam(String name, long value, StringBuffer sb) {
        appendQueryParam(name, Long.toString(value), sb);
    }

    /**
     * クエリ・パラメータを追加する．
     *
     * @param name パラメータ名
     * @param value パラメータ値
     * @param sb クエリ・パラメータを追加する文字列
     */
    protected static void appendQueryParam(String name, boolean value, StringBuffer sb) {
        // Boolean values are written as literal true or false without URL encoding and are never
        // skipped.
        String data = value ? "true" : "false";
        // The separator is added only when sb already holds text, so sb must start empty or
        // contain only earlier parameters; a URL ending in "?" would yield "?&name=value".
        if (sb.length() > 0) {
            sb.append("&");
        }
        // Parameter names are appended as given and never URL-encoded, in every overload.
        sb.append(name);
        sb.append("=");
        sb.append(data);
    }

    /**
     * クエリ・パラメータを追加する．
     * 値がnullの場合は追加しない、値が空文字の場合は追加する
     * @param name パラメータ名
     * @param value パラメータ値
     * @param sb クエリ・パラメータを追加する文字列
     */
    protected static void appendQueryParamAcceptEmptyString(String name, String value, StringBuffer sb) {
        try {
            // Only null is skipped; an empty string still produces "name=" with nothing after it.
            if (value != null) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(name);
                sb.append("=");
                // URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c".
                sb.append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on the platform, so this branch is not expected to run.
            DebugLogger.e(e.getMessage());
        }
    }

    /**
     * クエリ・パラメータを追加する．
     * 値がnullまたは空文字の場合は追加しない
     * @param name パラメータ名
     * @param value パラメータ値
     * @param sb クエリ・パラメータを追加する文字列
     */
    protected static void appendQueryParam(String name, String value, StringBuffer sb) {
        try {
            // Null or empty values are skipped entirely, separator included, so optional
            // parameters can be passed unconditionally.
            if ((value != null) && (!value.isEmpty())) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(name);
                sb.append("=");
                sb.append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            DebugLogger.e(e.getMessage());
        }
    }

    /**
     * クエリ・パラメータを追加する．
     *
     * @param name パラメータ名
     * @param list パラメータ値
     * @param sb クエリ・パラメータを追加する文字列
     */
    protected static void appendQueryParamList(String name, List<String> list, StringBuffer sb) {
        try {
            if ((list != null) && (!list.isEmpty())) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(name);
                sb.append("=");
                // Each element is encoded on its own before joining, so a comma inside a value
                // becomes %2C and cannot be confused with the separator; ["a","b c"] gives
                // "name=a,b+c".
                for (String value : list) {
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                    sb.append(",");
                }
                // Removes the trailing comma from the loop; the non-empty check guarantees at
                // least one comma was appended.
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (UnsupportedEncodingException e) {
            DebugLogger.e(e.getMessage());
        }
    }
}
