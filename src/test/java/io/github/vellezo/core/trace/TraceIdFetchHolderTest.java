/*
 * Checks that the holder's trace-id fetcher is the SkyWalking v8 implementation and that the
 * holder returns the same trace id as the toolkit.
 */
package io.github.vellezo.core.trace;

import io.github.vellezo.core.trace.impl.SkywalkingV8TraceIdFetch;

import org.apache.skywalking.apm.toolkit.trace.TraceContext;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TraceIdFetchHolderTest {

    @Test
    void findsSkywalkingFetchThroughServiceLoader() {
        // The test also fails if the static field is null, since instanceof is false for null.
        assertTrue(TraceIdFetchHolder.TRACE_ID_FETCH instanceof SkywalkingV8TraceIdFetch);
        // Without the agent the toolkit answers "".
        assertEquals(TraceContext.traceId(), TraceIdFetchHolder.getTraceId());
        assertEquals("", TraceIdFetchHolder.getTraceId());
    }
}
