package com.draratro.csx.quiver.core.http;

import okhttp3.Interceptor;

/**
 * An OkHttp interceptor that logs HTTP traffic; see {@link LoggingInterceptorFactory}.
 */
public interface LoggingInterceptor extends Interceptor {
}
