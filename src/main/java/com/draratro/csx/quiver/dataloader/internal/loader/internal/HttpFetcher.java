/*
 * Wraps OkHttp to issue blocking GET requests for the loader, with or without the shared response
 * cache. The constructor fills one client builder with logging interceptors, a shared connection
 * pool, timeouts, an optional proxy and optional network interceptors. It also computes the
 * User-Agent string once. Each fetch builds a fresh client from that builder under a lock and
 * records the new call so cancel can reach it. It then executes the call outside the lock and
 * rethrows any IOException unchecked.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.core.common.useragent.UserAgent;
import com.draratro.csx.quiver.core.http.LoggingInterceptorFactory;
import com.draratro.csx.quiver.core.http.LoggingInterceptorType;
import com.draratro.csx.quiver.dataloader.DataLoaderVersion;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpFetcher
{

    /**
     * Shared and mutable: every request sets its own cache on it, so it is only touched while
     * holding lock.
     */
    private final OkHttpClient.Builder clientBuilder;

    private final Cache cache;

    /**
     * Guards clientBuilder and currentCall between request threads and cancel().
     */
    private final Object lock = new Object();

    private String userAgent;

    /**
     * Holds only the most recently started call, so cancel() has no handle on earlier calls that
     * are still running.
     */
    private Call currentCall;

    public HttpFetcher(final LoaderConfig config,
                       final ConnectionPool connectionPool,
                       final Cache cache,
                       final Interceptor httpInterceptor)
    {
        this.cache = cache;
        final LoggingInterceptorFactory loggingInterceptorFactory = new LoggingInterceptorFactory();
        // One timeout value applies to connect, read and write alike. The logging interceptors are
        // added first, so OkHttp runs them ahead of the optional network interceptors added below.
        clientBuilder = new OkHttpClient.Builder().addInterceptor(loggingInterceptorFactory.interceptor(LoggingInterceptorType.CALL))
                                                  .addNetworkInterceptor(loggingInterceptorFactory.interceptor(LoggingInterceptorType.NETWORK))
                                                  .connectionPool(connectionPool)
                                                  .connectTimeout(config.getHttpTimeoutSec(), TimeUnit.SECONDS)
                                                  .readTimeout(config.getHttpTimeoutSec(), TimeUnit.SECONDS)
                                                  .writeTimeout(config.getHttpTimeoutSec(), TimeUnit.SECONDS);
        if (config.getHttpProxy() != null)
        {
            clientBuilder.proxy(config.getHttpProxy());
        }
        if (httpInterceptor != null)
        {
            // Network interceptors run in the order they are added, so this one sees each request
            // before the interceptor from the config does.
            clientBuilder.addNetworkInterceptor(httpInterceptor);
        }
        if (config.getHttpInterceptor() != null)
        {
            clientBuilder.addNetworkInterceptor(config.getHttpInterceptor());
        }
        userAgent = buildUserAgent(config);
    }

    private String buildUserAgent(final LoaderConfig config)
    {
        // The product token is fixed, while the app name, id and version come from the config.
        final UserAgent userAgent = new UserAgent.Builder("DataLoader", DataLoaderVersion.asString()).setAppName(config.getAppName())
                                                                                                     .setAppId(config.getAppId())
                                                                                                     .setAppVersion(config.getAppVersion())
                                                                                                     .build();
        return userAgent.toString();
    }

    public Response fetch(final String url,
                          final Headers headers,
                          final CacheControl cacheControl)
    {
        return executeRequest(url, headers, cacheControl, cache);
    }

    public Response fetchWithoutCache(final String url,
                                      final Headers headers,
                                      final CacheControl cacheControl)
    {
        return executeRequest(url, headers, cacheControl, null);
    }

    /**
     * A null cache makes the built client skip HTTP caching entirely. The caller owns the returned
     * Response and must close it.
     */
    private Response executeRequest(final String url,
                                    final Headers headers,
                                    final CacheControl cacheControl,
                                    final Cache cache)
    {
        final Response response;
        final Call requestCall;
        final Request.Builder builder = new Request.Builder().url(url);
        if (headers != null)
        {
            builder.headers(headers);
        }
        // Set after headers() because headers() replaces every header on the builder, so any
        // User-Agent in the caller's headers is overwritten here.
        builder.header("User-Agent", userAgent);
        if (cacheControl != null)
        {
            builder.cacheControl(cacheControl);
        }
        synchronized (lock)
        {
            // Builder.cache mutates the shared builder, so building must happen in the same locked
            // block that set it, or a parallel fetch could swap the cache in between.
            final OkHttpClient client = clientBuilder.cache(cache).build();
            requestCall = client.newCall(builder.build());
            currentCall = requestCall;
        }
        try
        {
            // Runs outside the lock so cancel() can take the lock and abort this blocking call
            // from another thread. A cancelled call surfaces here as an IOException.
            response = requestCall.execute();
        }
        catch (IOException e)
        {
            // The IOException reaches the caller unwrapped, even though no method here declares
            // it.
            throw sneakyThrow(e);
        }
        return response;
    }

    public void cancel()
    {
        synchronized (lock)
        {
            // Nothing happens if no fetch has started yet.
            if (currentCall != null)
            {
                currentCall.cancel();
            }
        }
    }

    // Rethrows the checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
