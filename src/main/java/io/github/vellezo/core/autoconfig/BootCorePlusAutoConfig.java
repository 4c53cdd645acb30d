/*
 * Registers shared helper beans: a JacksonUtil that holds the context's ObjectMapper and, when
 * Spring Data Redis is on the classpath, a RedisCacheUtil built from the StringRedisTemplate and
 * that JacksonUtil. Importing the OkHttp RestTemplate configuration means that loading this class
 * also brings in those HTTP beans.
 */
package io.github.vellezo.core.autoconfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.github.vellezo.core.boot.http.RestTemplateOkHttpConfiguration;
import io.github.vellezo.core.boot.json.JacksonUtil;
import io.github.vellezo.core.boot.redis.RedisCacheUtil;

import lombok.Data;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Boot core configuration
 */
@Configuration
@Import(RestTemplateOkHttpConfiguration.class)
@Data
public class BootCorePlusAutoConfig implements InitializingBean {

	@Autowired
	public BootCorePlusAutoConfig() {
	}

	/**
	 * The ObjectMapper parameter is resolved from the context, so the helper uses the
	 * application's configured mapper.
	 */
	@Bean
	@ConditionalOnClass(ObjectMapper.class)
	public JacksonUtil jacksonUtil(ObjectMapper objectMapper) {
		JacksonUtil jacksonUtil = new JacksonUtil();
		jacksonUtil.setObjectMapper(objectMapper);
		return jacksonUtil;
	}

	@Override
	public void afterPropertiesSet() {

	}

	/**
	 * Processed only when RedisOperations is on the classpath; its bean needs both a
	 * StringRedisTemplate bean and the JacksonUtil bean declared by the outer class.
	 */
	@Configuration
	@ConditionalOnClass(RedisOperations.class)
	@AutoConfigureAfter(RedisAutoConfiguration.class)
	static class RedisCacheConfig {

		@Bean
		RedisCacheUtil redisCacheUtil(StringRedisTemplate stringRedisTemplate, JacksonUtil jacksonUtil) {
			return new RedisCacheUtil(stringRedisTemplate, jacksonUtil);
		}
	}

}
