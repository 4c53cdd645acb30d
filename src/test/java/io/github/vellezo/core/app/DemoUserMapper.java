/*
 * MyBatis mapper for DemoUser; every method comes from BaseCurdMapper.
 */
package io.github.vellezo.core.app;

import io.github.vellezo.core.components.mybatisplus.BaseCurdMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface DemoUserMapper extends BaseCurdMapper<DemoUser> {
}
