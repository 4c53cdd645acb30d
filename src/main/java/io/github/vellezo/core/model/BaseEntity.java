/*
 * Base for persisted entities, carrying two fields that map to no column: a change status that
 * defaults to update, and a version string built from both system clocks at creation.
 */
package io.github.vellezo.core.model;

import com.baomidou.mybatisplus.annotation.TableField;

import io.github.vellezo.core.enums.ModelStatus;

import javax.persistence.Transient;

import lombok.Data;

/**
 * 基础实体对象
 */
@Data
public abstract class BaseEntity {

    @TableField(exist = false)
    @Transient
    private ModelStatus modelStatus_ = ModelStatus.update;

    @TableField(exist = false)
    @Transient
    private String versionNum_ = System.currentTimeMillis() + "-" + System.nanoTime();
}
