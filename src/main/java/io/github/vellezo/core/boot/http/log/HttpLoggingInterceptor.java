/*
 * Adapts OkHttp's logging interceptor so that its lines go to this class's logger at info level.
 * The library's own Level setting is mapped onto OkHttp's levels, and every call is forwarded
 * unchanged to the delegate.
 */
package io.github.vellezo.core.boot.http.log;

import io.github.vellezo.core.boot.http.HttpPlusProperties;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs requests and responses through SLF4J: NONE passes calls through, FULL logs headers and
 * bodies.
 */
@Slf4j
public class HttpLoggingInterceptor implements Interceptor {

    private final okhttp3.logging.HttpLoggingInterceptor delegate = new okhttp3.logging.HttpLoggingInterceptor(log::info);

    /**
     * FULL maps to OkHttp BODY, which also logs headers. Any other value, including null, maps to
     * NONE.
     */
    public void setLevel(HttpPlusProperties.Level level) {
        delegate.setLevel(HttpPlusProperties.Level.FULL == level
                ? okhttp3.logging.HttpLoggingInterceptor.Level.BODY
                : okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
