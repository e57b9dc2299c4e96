package com.draratro.csx.quiver.core.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * {@link CallLoggingInterceptor} is the LoggingInterceptor implementation for application-level calls.
 */
public class CallLoggingInterceptor implements LoggingInterceptor {

    /**
     * {@link CallLoggingInterceptor#intercept(okhttp3.Interceptor.Chain)} passes the request
     * in the chain on unchanged.
     *
     * @param chain The chain of interceptor
     * @return The response information
     * @throws IOException The IO Exception
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Nothing is logged despite the class name. Logging belongs around this proceed call, and
        // its IOException reaches the caller unchanged.
        return chain.proceed(chain.request());
    }
}
