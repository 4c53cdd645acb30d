/*
 * Tests the PageInfo factories: building from a PageQuery or from raw numbers, and converting a
 * MyBatis-Plus Page. Totals below -1 are rejected, and -1 marks a total that was not counted.
 */
package io.github.vellezo.core.model;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PageInfoTest {

    @Test
    void ofTakesPageQueryOrNumbers() {
        PageInfo<String> info = PageInfo.of(Collections.singletonList("a"), new PageQuery().setPageNum(2).setPageSize(10), 11);
        assertEquals(Collections.singletonList("a"), info.getList());
        assertEquals(2, info.getPageNum());
        assertEquals(10, info.getPageSize());
        assertEquals(11, info.getTotal());

        // A null list becomes empty, and UN_CALC_TOTAL is stored as -1.
        PageInfo<String> empty = PageInfo.of(null, 1, 5, PageInfo.UN_CALC_TOTAL);
        assertTrue(empty.getList().isEmpty());
        assertEquals(-1, empty.getTotal());

        // A total of -2 is rejected by both the numeric and the PageQuery overloads.
        assertThrows(IllegalArgumentException.class, () -> PageInfo.of(null, 1, 5, -2));
        assertThrows(IllegalArgumentException.class, () -> PageInfo.of(null, new PageQuery(), -2));
    }

    @Test
    void convertKeepsTotalOnlyWhenCounted() {
        // Current page 3, size 20, total 45 rows.
        Page<String> page = new Page<>(3, 20, 45);
        page.setRecords(Collections.singletonList("x"));
        PageInfo<String> info = PageInfo.convert(page);
        assertEquals(3, info.getPageNum());
        assertEquals(20, info.getPageSize());
        assertEquals(45, info.getTotal());
        assertEquals(page.getRecords(), info.getList());

        // The fourth argument, false, turns off counting in MyBatis-Plus, so convert reports -1
        // even though a total of 45 was given.
        assertEquals(-1, PageInfo.convert(new Page<>(1, 20, 45, false)).getTotal());
        // A null page is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PageInfo.convert(null));
    }
}
