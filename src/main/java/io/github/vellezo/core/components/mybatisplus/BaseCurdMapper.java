/*
 * Mapper contract that ties MyBatis-Plus BaseMapper to BaseEntity subclasses, adding no methods.
 */
package io.github.vellezo.core.components.mybatisplus;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import io.github.vellezo.core.model.BaseEntity;

public interface BaseCurdMapper<T extends BaseEntity> extends BaseMapper<T> {
}
