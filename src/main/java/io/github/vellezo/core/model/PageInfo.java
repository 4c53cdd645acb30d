/*
 * One page of results with its page number, page size and total count. It is built from a list and
 * paging values, or converted from a MyBatis-Plus IPage. A total of -1 marks a count that was not
 * calculated.
 */
package io.github.vellezo.core.model;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.util.Assert;

/**
 * 分页信息
 */
@Data
@Accessors(chain = true)
public class PageInfo<T> {
    /**
     * 对应分页数据
     */
    private List<T> list = Collections.emptyList();

    /**
     * 当前分页页码
     */
    private long pageNum;

    /**
     * 当前分页大小
     */
    private long pageSize;

    /**
     * 数据总条数(未知条数时为-1)
     */
    private long total = UN_CALC_TOTAL;

    /**
     * This value is also the floor for valid totals, so both factories reject any total below -1.
     */
    public static int UN_CALC_TOTAL = -1;

    public static <T> PageInfo<T> of(List<T> list, PageQuery pageQuery, long total) {
        Assert.isTrue(total >= UN_CALC_TOTAL, "无效的总数量");
        // Both factories replace a null list with an empty one so the page never carries a null
        // list; convert does not do this.
        if (Objects.isNull(list)) {
            list = Collections.emptyList();
        }
        return new PageInfo<T>().setList(list)
                .setPageNum(pageQuery.getPageNum())
                .setPageSize(pageQuery.getPageSize())
                .setTotal(total);
    }

    public static <T> PageInfo<T> of(List<T> list, int pageNum, int pageSize, long total) {
        Assert.isTrue(total >= UN_CALC_TOTAL, "无效的总数量");
        if (Objects.isNull(list)) {
            list = Collections.emptyList();
        }
        return new PageInfo<T>().setList(list)
                .setPageNum(pageNum)
                .setPageSize(pageSize)
                .setTotal(total);
    }

    public static <T> PageInfo<T> convert(IPage<T> iPage) {
        Assert.isTrue(iPage != null, "无效的分页信息");
        // When the IPage skipped its count query, because isSearchCount is false, the total
        // becomes -1 instead of whatever value the IPage holds.
        return new PageInfo<T>().setList(iPage.getRecords())
                .setPageNum(iPage.getCurrent())
                .setPageSize(iPage.getSize())
                .setTotal(iPage.isSearchCount() ? iPage.getTotal() : UN_CALC_TOTAL);
    }

}
