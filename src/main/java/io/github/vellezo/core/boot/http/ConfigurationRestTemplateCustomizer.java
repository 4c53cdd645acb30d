package io.github.vellezo.core.boot.http;

import org.springframework.web.client.RestTemplate;

/**
 * Callback interface that can be used to customize a {@link RestTemplate}.
 */

@FunctionalInterface
public interface ConfigurationRestTemplateCustomizer {

    /**
     * Customize the RestTemplate.
     *
     * @param restTemplate the template to customize
     */
    void customize(RestTemplate restTemplate);

}
