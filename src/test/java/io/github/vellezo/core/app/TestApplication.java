package io.github.vellezo.core.app;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * An application that puts the library on its classpath and names none of its configuration.
 */
@SpringBootApplication
public class TestApplication {
}
