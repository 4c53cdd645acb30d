package io.github.vellezo.core.enums;

/**
 * 持久化对象状态
 */
public enum ModelStatus {
    /**
     * 新增
     */
    add,

    /**
     * 更新
     */
    update,

    /**
     * 删除
     */
    remove
}
