package io.github.vellezo.core.example;

import io.github.vellezo.core.boot.http.RestTemplatePlusUtil;
import io.github.vellezo.core.boot.redis.RedisCacheUtil;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Example application: the library arrives by auto-configuration alone. Fetches the URL given as
 * its argument, caches the body in Redis, reads it back and prints it.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("Usage: ExampleApplication <url> (fetches the url, caches the body in Redis, prints it)");
            return;
        }
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
                .web(WebApplicationType.NONE).run(args)) {
            String body = context.getBean(RestTemplatePlusUtil.class).getRestTemplate().getForObject(args[0], String.class);
            RedisCacheUtil cache = context.getBean(RedisCacheUtil.class);
            cache.cacheObjectToJson("example:" + args[0], body);
            System.out.println(cache.getCacheObject("example:" + args[0], String.class));
        }
    }
}
