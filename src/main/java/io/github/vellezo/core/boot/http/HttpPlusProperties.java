/*
 * Binds settings under the github-http prefix, which the OkHttp RestTemplate configuration reads
 * to size its connection pool and to set timeouts, redirects, SSL handling and logging level.
 */
package io.github.vellezo.core.boot.http;

import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

import static java.util.concurrent.TimeUnit.SECONDS;

/**
 * okhttp配置属性
 */
@ConfigurationProperties(prefix = HttpPlusProperties.HTTP_PREFIX)
@Data
public class HttpPlusProperties {

    /**
     * Also the prefix of the enable condition on the HTTP configuration class, so
     * github-http.enable=false switches those beans off.
     */
    public final static String HTTP_PREFIX = "github-http";


    /**
     * 默认启用
     */
    private boolean enable = true;
    /**
     * 连接最大空闲时长
     */
    private long timeToLive = 900L;
    /**
     * 最大总连接数
     */
    private int maxConnections = 200;
    /**
     * {@link #timeToLive}的单位
     */
    private TimeUnit timeUnit = SECONDS;

    /**
     * 连接超时，毫秒
     */
    private int connectionTimeout = 6000;

    /**
     * 写超时， 秒
     */
    private int writeTimeout = 16;
    /**
     * 读超时，秒
     */
    private int readTimeout = 16;

    /**
     * 是否允许重定向
     */
    private boolean followRedirects = true;
    /**
     * 是否禁用ssl校验
     */
    private boolean disableSslValidation = false;

    /**
     * Handed to the logging interceptor; NONE by default, with FULL as the only other value.
     */
    private Level level = Level.NONE;

    public enum Level {
        NONE, FULL;
    }


}
