/*
 * Checks the library's auto-configuration from an application that declares none of it. The first
 * test checks that beans share instances. JacksonUtil wraps the context's ObjectMapper, and
 * RestTemplatePlusUtil holds the context's RestTemplate, which sends through OkHttp.
 * RedisCacheUtil reuses JacksonUtil. The second test starts a separate non-web context with
 * github-http.enable=false and expects the HTTP beans to be absent while JSON support stays.
 */
package io.github.vellezo.core.app;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.github.vellezo.core.boot.http.RestTemplatePlusUtil;
import io.github.vellezo.core.boot.json.JacksonUtil;
import io.github.vellezo.core.boot.redis.RedisCacheUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = TestApplication.class)
class BootCorePlusAutoConfigTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void applicationGetsTheLibraryBeans() {
        assertSame(context.getBean(ObjectMapper.class), context.getBean(JacksonUtil.class).getObjectMapper());
        RestTemplate restTemplate = context.getBean(RestTemplate.class);
        // The request factory type shows that requests go through OkHttp instead of the JDK's
        // HttpURLConnection, which RestTemplate uses by default.
        assertTrue(restTemplate.getRequestFactory() instanceof OkHttp3ClientHttpRequestFactory);
        assertSame(restTemplate, context.getBean(RestTemplatePlusUtil.class).getRestTemplate());
        assertSame(context.getBean(JacksonUtil.class), context.getBean(RedisCacheUtil.class).getJacksonUtil());
    }

    @Test
    void httpBeansCanBeSwitchedOff() {
        // try-with-resources closes this extra context, so it does not remain alongside the shared
        // test context.
        try (ConfigurableApplicationContext off = new SpringApplicationBuilder(TestApplication.class)
                .web(WebApplicationType.NONE).properties("github-http.enable=false").run()) {
            assertEquals(0, off.getBeanNamesForType(RestTemplate.class).length);
            assertEquals(0, off.getBeanNamesForType(RestTemplatePlusUtil.class).length);
            // Exactly one JacksonUtil bean remains, so the switch turns off only the HTTP beans.
            assertEquals(1, off.getBeanNamesForType(JacksonUtil.class).length);
        }
    }
}
