package io.github.vellezo.core.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 分页查询
 */
@Data
@Accessors(chain = true)
public class PageQuery {
    /**
     * 页码, 从1开始
     */
    private int pageNum;

    /**
     * 分页大小
     */
    private int pageSize;
}
