/*
 * Contract for supplying the current trace id, found by TraceIdFetchHolder through ServiceLoader.
 */
package io.github.vellezo.core.trace;

/**
 * traceId 获取实现接口
 */
public interface ITraceIdFetch {

    String getTraceId();

}
