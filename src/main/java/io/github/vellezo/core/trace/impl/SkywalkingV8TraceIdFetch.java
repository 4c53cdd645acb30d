/*
 * ITraceIdFetch provider that returns the trace id reported by the SkyWalking toolkit's
 * TraceContext.
 */
package io.github.vellezo.core.trace.impl;

import io.github.vellezo.core.trace.ITraceIdFetch;

import org.apache.skywalking.apm.toolkit.trace.TraceContext;

/**
 * - SkyWalking v8 版本 traceId 获取
 */
public class SkywalkingV8TraceIdFetch implements ITraceIdFetch {
    @Override
    public String getTraceId() {
        return TraceContext.traceId();
    }
}
