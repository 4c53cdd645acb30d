/*
 * Bean holder for a single RestTemplate, with Lombok-generated getter and setter.
 */
package io.github.vellezo.core.boot.http;

import lombok.Data;

import org.springframework.web.client.RestTemplate;

/**
 * Holds the OkHttp RestTemplate
 */
@Data
public class RestTemplatePlusUtil {

    private RestTemplate restTemplate;

}
