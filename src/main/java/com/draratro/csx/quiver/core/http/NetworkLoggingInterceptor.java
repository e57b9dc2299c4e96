package com.draratro.csx.quiver.core.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A {@link NetworkLoggingInterceptor} is the LoggingInterceptor implementation for network-level calls.
 */
public class NetworkLoggingInterceptor implements LoggingInterceptor {

    /**
     * {@link NetworkLoggingInterceptor#intercept(okhttp3.Interceptor.Chain)} passes the request
     * in the chain on unchanged.
     *
     * @param chain The chain of interceptor
     * @return The response information
     * @throws IOException The IO Exception
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // OkHttp requires a network interceptor to call proceed exactly once. Skipping or
        // repeating this call makes the request fail.
        return chain.proceed(chain.request());
    }
}
