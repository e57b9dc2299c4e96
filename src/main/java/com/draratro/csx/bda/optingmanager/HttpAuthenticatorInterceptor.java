package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.actionlog.auth.AbstractHttpAuthenticator;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * This class is Interceptor for only use AbstractHttpAuthenticator.
 * If HttpResponse status code is not 401, the response of the first request is returned.
 * Otherwise, Token expiration will be assumed and the request call will be the second time.
 */
class HttpAuthenticatorInterceptor implements Interceptor {
    private static final String TAG = HttpAuthenticatorInterceptor.class.getSimpleName();

    /**
     * Holds the pending authorization lookup so cancel() on another thread can interrupt it. All
     * access is under the lock on this.
     */
    private Future<String> mAuthFuture = null;
    private AbstractHttpAuthenticator mAuth;

    /**
     * Constructor for HttpAuthenticatorInterceptor.
     *
     * @param authenticator the BdaAuthenticator is child of AbstractHttpAuthenticator.
     */
    public HttpAuthenticatorInterceptor(AbstractHttpAuthenticator authenticator) {
        mAuth = authenticator;
    }

    /**
     * This Interceptor for use AbstractHttpAuthenticator. The boolean parameter for {@link #sendRequest(Chain, boolean)}
     * is switched when the send process.
     * The first call uses a cache and the second call acquires a new string.
     *
     * @param chain The base interface for application interceptors.
     * @return The server response corresponding to the request.
     * @throws IOException If an I/O error occurs during sending & receiving.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = sendRequest(chain, false);

        // Only a 401 triggers a retry, and only once, with a freshly acquired authorization. The
        // first response is closed before resending so its connection is released. A second 401 is
        // returned as it is.
        if (401 == response.code()) {
            OptingManagerLogger.getLogger().i(TAG, "Retry Http Request");
            response.close();
            response = sendRequest(chain, true);
        }

        return response;
    }


    /**
     * Cancelling requests which is executing getAuthorization method indicated by mAuthFuture.
     * If mAuthFuture is null, it indicates that request task processing has been already cancelled
     * or processing has been finished without cancelling.
     */
    public void cancel() {
        synchronized (this) {
            if (mAuthFuture != null) {
                mAuthFuture.cancel(true);
            }
        }
    }

    /**
     * Send a request with the specified header, the header contains a token that authenticates the device.
     *
     * @param chain The base interface for application interceptors.
     * @param isNewAuthorization The authentication token string gotten by the method is switched,
     *                           true is newAuthorization and false is authorization
     * @return The server response corresponding to the request.
     * @throws IOException If an I/O error occurs during sending & receiving.
     */
    private Response sendRequest(Chain chain, boolean isNewAuthorization) throws IOException {
        String authType = null;
        Future<String> authFuture;
        synchronized (this) {
            // This check and the publishing of mAuthFuture share the lock with cancel(). A
            // cancel() that comes after this block can therefore reach the future.
            if (chain.call().isCanceled()) {
                OptingManagerLogger.getLogger().i(TAG, "Canceled before get authorization");
                // Cancellation is reported as a locally built 204 response rather than an
                // exception. It is not 401, so it never causes a retry.
                return createHttpResponse(chain, 204, "Canceled before get authorization");
            }
            if (isNewAuthorization) {
                authType = "new authorization";
                mAuthFuture = mAuth.getNewAuthorization();
            } else {
                authType = "authorization";
                mAuthFuture = mAuth.getAuthorization();
            }
            authFuture = mAuthFuture;
            // A null future gives a locally built 400 and no network request.
            if (authFuture == null) {
                OptingManagerLogger.getLogger().e(TAG, "Failed to get " + authType + " Future");
                return createHttpResponse(chain, 400, "Failed to get " + authType + " Future" );
            }
        }

        String authorizeToken = null;
        try {
            // Blocking happens outside the lock so cancel() can take it and cancel this future
            // while the thread waits.
            authorizeToken = authFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            // The token stays null here, so this case ends in the 400 below.
            OptingManagerLogger.getLogger().e(TAG, "Failed to get " + authType, e);
        } catch (CancellationException e) {
            OptingManagerLogger.getLogger().i(TAG, "CancellationException occured during get " + authType, e);
            return createHttpResponse(chain, 204, "CancellationException occured during acquiring " + authType);
        } finally {
            // Cleared in every case so a later cancel() finds nothing to cancel.
            clearAuthFuture();
        }

        // Checked again because the call may have been canceled while the token was awaited.
        if (chain.call().isCanceled()) {
            OptingManagerLogger.getLogger().i(TAG, "Canceled before sending request");
            return createHttpResponse(chain, 204, "Canceled before sending request");
        }
        if (authorizeToken == null) {
            OptingManagerLogger.getLogger().e(TAG, "Failed to get SLP token");
            return createHttpResponse(chain, 400, "Failed to get SLP token");
        }

        Request request = chain.request().newBuilder()
                .addHeader(mAuth.getHttpHeaderKey(), authorizeToken)
                .build();
        return chain.proceed(request);
    }

    /**
     * Set mAuthFuture to null value to indicate that the processing has been finished without cancelling.
     */
    private void clearAuthFuture() {
        synchronized (this) {
            mAuthFuture = null;
        }
    }

    /**
     * Create Response object.
     *
     * @param chain The base interface for application interceptors.
     * @param code HTTP response code.
     * @param errorMessage Http response message.
     * @return Http response of builder pattern.
     */
    private Response createHttpResponse(final Chain chain, int code, final String errorMessage) {
        // These responses never reach the network. They carry the original request and an empty
        // body so callers can read them like real responses.
        return new Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_2)
                .code(code)
                .message(errorMessage)
                .body(ResponseBody.create(null, ""))
                .build();
    }
}
