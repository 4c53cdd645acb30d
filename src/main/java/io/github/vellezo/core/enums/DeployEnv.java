/*
 * String constants naming deployment environments: production, pre-production, test, development
 * and local.
 */
package io.github.vellezo.core.enums;

/**
 * @Description 部署环境枚举
 */
public interface DeployEnv {

    String PROD = "prod";
    String PRE_PROD = "pre_prod";
    String TEST = "test";
    String DEV = "dev";
    String LOCAL = "local";
}
