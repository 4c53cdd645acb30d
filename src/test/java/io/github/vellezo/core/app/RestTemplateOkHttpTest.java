/*
 * Exercises the auto-configured OkHttp RestTemplate against a MockWebServer that is started and
 * shut down around each test. Plain HTTP is used to check charset handling. A self-signed HTTPS
 * server checks that certificates are verified by default. The last test starts its own non-web
 * context with FULL logging, SSL validation disabled and a registered customizer. It then checks
 * the request the server received and the log lines captured from standard output.
 */
package io.github.vellezo.core.app;

import io.github.vellezo.core.boot.http.ConfigurationRestTemplateCustomizer;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringBootTest(classes = TestApplication.class)
@ExtendWith(OutputCaptureExtension.class)
class RestTemplateOkHttpTest {

    @Autowired
    private RestTemplate restTemplate;

    private final MockWebServer server = new MockWebServer();

    @BeforeEach
    void start() throws Exception {
        // Port 0 picks a free port, so URLs must always come from server.url.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    private void useSelfSignedHttps() {
        // The certificate is generated on the spot for localhost and is signed by no authority the
        // client knows, so default verification rejects it.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
    }

    @Test
    void readsTextWithoutCharsetAsUtf8() {
        // The Content-Type has no charset, so the assertion passes only if the body is decoded as
        // UTF-8 rather than Spring's ISO-8859-1 default for strings.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain").setBody("中文 é"));
        assertEquals("中文 é", restTemplate.getForObject(server.url("/").toString(), String.class));
    }

    @Test
    void refusesSelfSignedServerByDefault() {
        useSelfSignedHttps();
        server.enqueue(new MockResponse().setBody("secret"));
        // RestTemplate wraps the handshake failure, an I/O error, in ResourceAccessException.
        assertThrows(ResourceAccessException.class, () -> restTemplate.getForObject(server.url("/").toString(), String.class));
    }

    @Test
    void propertiesAndCustomizerShapeTheTemplate(CapturedOutput output) throws Exception {
        useSelfSignedHttps();
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain").setBody("reached"));
        // The customizer adds an interceptor that stamps a header. Finding the header on the
        // server shows that customizer beans are applied to the template.
        ConfigurationRestTemplateCustomizer customizer = template -> template.getInterceptors().add((request, body, execution) -> {
            request.getHeaders().add("X-Customized", "yes");
            return execution.execute(request, body);
        });
        // registerSingleton runs in an initializer, before bean creation, so auto-configuration
        // can find the customizer. The properties switch on full logging and turn off certificate
        // and host checks for the self-signed server.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(TestApplication.class)
                .web(WebApplicationType.NONE)
                .initializers(c -> c.getBeanFactory().registerSingleton("customizer", customizer))
                .properties("github-http.level=FULL", "github-http.disable-ssl-validation=true").run()) {
            RestTemplate template = context.getBean(RestTemplate.class);
            assertEquals("reached", template.getForObject(server.url("/path").toString(), String.class));
        }
        // takeRequest returns the request the server recorded, showing that the header actually
        // went out.
        assertEquals("yes", server.takeRequest().getHeader("X-Customized"));
        // OkHttp's log format marks the request line with "-->" and the response status with
        // "<--". The BODY level also prints headers and the body.
        assertTrue(output.getOut().contains("--> GET " + server.url("/path")));
        assertTrue(output.getOut().contains("X-Customized: yes"));
        assertTrue(output.getOut().contains("<-- 200"));
        assertTrue(output.getOut().contains("reached"));
    }
}
