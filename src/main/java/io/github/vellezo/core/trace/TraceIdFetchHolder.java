/*
 * Finds an ITraceIdFetch provider through java.util.ServiceLoader once, when the class
 * initializes, and serves trace ids from it statically. When no provider is registered, every
 * getTraceId call returns null.
 */
package io.github.vellezo.core.trace;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.springframework.lang.Nullable;

public class TraceIdFetchHolder {

    /**
     * Resolved once at class initialization, so providers that appear later are never picked up.
     */
    public static final ITraceIdFetch TRACE_ID_FETCH = getSpiTraceIdFetchImpl();

    private static ITraceIdFetch getSpiTraceIdFetchImpl() {
        ServiceLoader<ITraceIdFetch> serviceLoader = ServiceLoader.load(ITraceIdFetch.class);

        Iterator<ITraceIdFetch> iter = serviceLoader.iterator();

        // Only the first provider in ServiceLoader iteration order is used; any others are
        // ignored.
        return iter.hasNext() ? iter.next() : null;
    }

    @Nullable
    public static String getTraceId() {
        return TRACE_ID_FETCH != null ? TRACE_ID_FETCH.getTraceId() : null;
    }

}
