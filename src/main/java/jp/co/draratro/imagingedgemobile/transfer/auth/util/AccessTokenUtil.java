/*
 * Runs access-token requests one at a time. Each request is queued, and only the head is
 * processed, on a dedicated HandlerThread that calls AuthUtil.getAccessTokenCore with this object
 * as its callback. The result comes back through onGetAccessTokenSuccess or onGetAccessTokenError,
 * which remove the head, pass the result to that request's own callback and start the next
 * request. mIsRunning marks a request in flight, so new arrivals only wait in the queue. The
 * public entry points are synchronized, and the private helpers run only inside them. A first
 * AUTH_ERROR puts the same request back at the front for one retry after 1000 ms.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

public class AccessTokenUtil implements GetAccessTokenCallback {

    private final ArrayDeque<GetAccessTokenRequest> mRequests;
    private final HandlerThread mThread;
    private final Handler mHandler;
    private boolean mIsRunning;

    AccessTokenUtil() {
        mRequests = new ArrayDeque<>();
        mThread = new HandlerThread("AccessTokenUtil");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public synchronized void getAccessToken(GetAccessTokenRequest request) {
        DebugLogger.d(mIsRunning);
        mRequests.add(request);
        if (mIsRunning == true) {
            return;
        }
        processNextRequest(0);
    }

    @Override
    public synchronized void onGetAccessTokenSuccess(String accessToken) {
        DebugLogger.d();
        mIsRunning = false;

        // The head is the request that was in flight, because processNextRequest only peeks and
        // leaves it queued until its result arrives.
        GetAccessTokenRequest request = mRequests.poll();
        if (request == null) {
            DebugLogger.e("request is null.");
            return;
        }

        request.getCallback().onGetAccessTokenSuccess(accessToken);
        processNextRequest(0);
    }

    @Override
    public synchronized void onGetAccessTokenError(AuthUtil.GetAccessTokenError error) {
        DebugLogger.d(error.name());
        mIsRunning = false;

        GetAccessTokenRequest request = mRequests.poll();
        if (request == null) {
            DebugLogger.e("request is null.");
            return;
        }

        long delayTimeMs = 0;
        if (error == AuthUtil.GetAccessTokenError.AUTH_ERROR) {
            delayTimeMs = onAuthErrorOccurred(request);
        } else {
            request.getCallback().onGetAccessTokenError(error);
        }

        processNextRequest(delayTimeMs);
    }

    private long onAuthErrorOccurred(GetAccessTokenRequest request) {
        DebugLogger.d(request.isRetried());
        long delayTimeMs = 0;
        if (request.isRetried()) {
            AuthUtil.handleGetAccessTokenAuthError(request.getActivity());
            request.getCallback().onGetAccessTokenError(AuthUtil.GetAccessTokenError.AUTH_ERROR);
        } else {
            request.setAsRetied();
            mRequests.addFirst(request);
            // The retry keeps its place ahead of newer requests. A second AUTH_ERROR for it goes
            // to handleGetAccessTokenAuthError instead.
            delayTimeMs = 1000;
        }
        return delayTimeMs;
    }

    private void processNextRequest(long delayTimeMs) {
        GetAccessTokenRequest request = mRequests.peek();
        if (request == null) {
            return;
        }

        DebugLogger.d(delayTimeMs);
        mIsRunning = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AuthUtil.getAccessTokenCore(AccessTokenUtil.this, request.getActivity());
            }
        }, delayTimeMs);
    }
}
