/*
 * Builds the application's primary RestTemplate on an OkHttp client configured from
 * HttpPlusProperties, then wraps that template in a RestTemplatePlusUtil bean. The client builder
 * comes from DefaultOkHttpClientFactory with the SSL-validation flag. It then gets its timeouts,
 * redirect policy, connection pool and logging interceptor before being handed to Spring's OkHttp3
 * request factory. After the string converter is switched to UTF-8, an optional customizer bean
 * gets the last say over the template.
 */
package io.github.vellezo.core.boot.http;

import io.github.vellezo.core.boot.http.httpclient.DefaultOkHttpClientFactory;
import io.github.vellezo.core.boot.http.log.HttpLoggingInterceptor;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestTemplate;

/**
 * okhttp配置类
 */
@Configuration
@EnableConfigurationProperties(HttpPlusProperties.class)
@ConditionalOnProperty(prefix = HttpPlusProperties.HTTP_PREFIX, name = "enable", matchIfMissing = true)
public class RestTemplateOkHttpConfiguration {

    private final HttpPlusProperties properties;

    private final ConfigurationRestTemplateCustomizer configurationCustomizer;

    @Autowired
    public RestTemplateOkHttpConfiguration(
            HttpPlusProperties properties,
            ObjectProvider<ConfigurationRestTemplateCustomizer> configurationCustomizers) {
        this.properties = properties;
        // getIfAvailable gives null when no customizer bean exists and fails when several exist
        // with none marked primary, so at most one customizer is ever applied.
        this.configurationCustomizer = configurationCustomizers.getIfAvailable();
    }

    @Bean
    @Primary
    public RestTemplate okhttpRestTemplate() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(properties.getLevel());

        int maxTotalConnections = properties.getMaxConnections();
        long timeToLive = properties.getTimeToLive();
        TimeUnit ttlUnit = properties.getTimeUnit();
        // OkHttp takes the first argument as the number of idle connections to keep; with the
        // defaults, up to 200 idle connections are kept, and each is dropped after 900 seconds
        // unused.
        ConnectionPool connectionPool = new ConnectionPool(maxTotalConnections, timeToLive, ttlUnit);

        OkHttpClient.Builder okHttpSSLBuild = createSSLBuilder(properties.isDisableSslValidation());

        // The timeouts use different units: connect is in milliseconds while write and read are in
        // seconds, so the defaults give 6 s, 16 s and 16 s.
        OkHttpClient okHttpClient = okHttpSSLBuild
                .connectTimeout(properties.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(properties.getWriteTimeout(), TimeUnit.SECONDS)
                .readTimeout(properties.getReadTimeout(), TimeUnit.SECONDS)
                .followRedirects(properties.isFollowRedirects())
                .connectionPool(connectionPool)
                .addInterceptor(interceptor)
                .build();

        RestTemplate restTemplate = new RestTemplate(new OkHttp3ClientHttpRequestFactory(okHttpClient));

        // Only the first StringHttpMessageConverter in the template's converter list gets UTF-8 as
        // its default charset, which is used for text bodies whose content type names no charset.
        if (!ObjectUtils.isEmpty(restTemplate.getMessageConverters())) {
            Optional<HttpMessageConverter<?>> messageConverter = restTemplate.getMessageConverters().stream()
                    .filter((httpMessageConverter) -> httpMessageConverter instanceof StringHttpMessageConverter)
                    .findFirst();
            messageConverter.ifPresent((httpMessageConverter) -> {
                ((StringHttpMessageConverter) httpMessageConverter).setDefaultCharset(StandardCharsets.UTF_8);
            });
        }

        // Runs after the charset change, so a customizer can still replace converters or other
        // template settings.
        if (configurationCustomizer != null) {
            configurationCustomizer.customize(restTemplate);
        }

        return restTemplate;
    }


    private OkHttpClient.Builder createSSLBuilder(boolean disableSslValidation) {
        // Uses a fresh builder on each call; the factory receives the flag and sets up SSL
        // checking from it.
        DefaultOkHttpClientFactory okHttpClientFactory = new DefaultOkHttpClientFactory(new OkHttpClient.Builder());
        return okHttpClientFactory.createBuilder(disableSslValidation);
    }

    @Bean
    public RestTemplatePlusUtil restTemplateOkHttpUtil(RestTemplate restTemplate) {
        RestTemplatePlusUtil restTemplatePlusUtil = new RestTemplatePlusUtil();
        restTemplatePlusUtil.setRestTemplate(restTemplate);
        return restTemplatePlusUtil;
    }

}
