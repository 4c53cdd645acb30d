/*
 * Service contract over MyBatis-Plus IService for BaseEntity subclasses, adding single and batch
 * writes whose operation comes from each entity's status.
 */
package io.github.vellezo.core.components.mybatisplus;

import com.baomidou.mybatisplus.extension.service.IService;

import io.github.vellezo.core.model.BaseEntity;

import java.util.Collection;

public interface BaseService<T extends BaseEntity> extends IService<T> {
    /**
     * 保存/更新/删除 对象
     */
    boolean applyChange(T entity);

    /**
     * 批量的保存/更新/删除 CUD操作
     */
    boolean applyChanges(Collection<T> entityList);
}
