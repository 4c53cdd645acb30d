/*
 * Returns the OkHttp client builder passed to the constructor, first changing its TLS settings
 * when the flag is set. The same builder instance is changed in place and returned on every call.
 * A call with the flag set therefore leaves the all-accepting certificate and host name checks on
 * that builder for every later caller, including calls made with the flag off.
 */
package io.github.vellezo.core.boot.http.httpclient;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Hands out the given OkHttp builder, trusting every certificate and host name when SSL
 * validation is disabled.
 */
public class DefaultOkHttpClientFactory {

    private final OkHttpClient.Builder builder;

    public DefaultOkHttpClientFactory(OkHttpClient.Builder builder) {
        this.builder = builder;
    }

    public OkHttpClient.Builder createBuilder(boolean disableSslValidation) {
        if (disableSslValidation) {
            // The check methods are empty, so they throw no CertificateException and every client
            // and server chain passes. The empty issuer array names no accepted authorities.
            X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            // A failure to get or initialise the TLS context is rethrown as an unchecked
            // IllegalStateException, so callers never see GeneralSecurityException.
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
                // OkHttp's two-argument sslSocketFactory takes the same trust manager that the
                // context was initialised with.
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustAll);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Host name checking is separate from certificate checking, so it is replaced as well;
            // the lambda accepts every host.
            builder.hostnameVerifier((hostname, session) -> true);
        }
        return builder;
    }
}
