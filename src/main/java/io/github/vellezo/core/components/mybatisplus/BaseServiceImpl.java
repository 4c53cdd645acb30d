/*
 * Applies writes chosen by each entity's modelStatus_: add inserts, update updates by id, and
 * remove deletes by primary key. A single change dispatches to one ServiceImpl call. A batch
 * change splits the list by status and runs insert, update and remove batches in that order. Both
 * delete paths share getSerializable, which reads the key value through MyBatis-Plus table
 * metadata.
 */
package io.github.vellezo.core.components.mybatisplus;

import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.core.toolkit.Assert;
import com.baomidou.mybatisplus.core.toolkit.ReflectionKit;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import io.github.vellezo.core.enums.ModelStatus;
import io.github.vellezo.core.model.BaseEntity;

import java.io.Serializable;
import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.transaction.annotation.Transactional;

public class BaseServiceImpl<M extends BaseCurdMapper<T>, T extends BaseEntity> extends ServiceImpl<M, T> implements BaseService<T> {

    @Override
    public boolean applyChange(T entity) {
        // BaseEntity defaults the status to update, so an entity whose status was never set takes
        // the updateById branch.
        if (ModelStatus.add == entity.getModelStatus_()) {
            return save(entity);
        }

        if (ModelStatus.remove == entity.getModelStatus_()) {
            return removeById(getSerializable(entity));
        }

        if (ModelStatus.update == entity.getModelStatus_()) {
            return updateById(entity);
        }

        // A null status matches none of the branches and fails here with an exception, so the
        // return below is not reached.
        Assert.isTrue(false, "modelStatus字段异常");
        return false;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean applyChanges(Collection<T> entityList) {
        // A null or empty list throws before any write. Batches then run as inserts, updates,
        // removes in one transaction. A batch that reports failure throws, so the kinds after it
        // are not attempted and the batches before it are rolled back.
        Assert.notEmpty(entityList, "操作数据不能为空");
        //保存Batch
        saveBatchEntityList(entityList);
        //更新Batch
        updateBatchEntityListById(entityList);
        //删除Batch
        removeEntityList(entityList);
        // Reached only when every non-empty batch reported success; empty status groups are
        // skipped rather than counted as failures.
        return true;
    }

    private void saveBatchEntityList(Collection<T> entityList) {
        // The filter keeps the caller's order within each status group; the update and remove
        // helpers filter the same way.
        Collection<T> addEntityList = entityList.stream().filter(i -> ModelStatus.add == i.getModelStatus_()).collect(Collectors.toList());
        if (!addEntityList.isEmpty()) {
            Assert.isTrue(saveBatch(addEntityList), "批量插入失败");
        }
    }

    private void updateBatchEntityListById(Collection<T> entityList) {
        Collection<T> updateEntityList = entityList.stream().filter(i -> ModelStatus.update == i.getModelStatus_()).collect(Collectors.toList());
        if (!updateEntityList.isEmpty()) {
            Assert.isTrue(updateBatchById(updateEntityList), "批量更新失败");
        }
    }

    private void removeEntityList(Collection<T> entityList) {

        Collection<T> removeEntityList = entityList.stream().filter(i -> ModelStatus.remove == i.getModelStatus_()).collect(Collectors.toList());
        if (!removeEntityList.isEmpty()) {
            // Keys are resolved for every entity before the delete runs, so one entity without a
            // key value aborts the whole remove batch.
            Collection<Serializable> removeEntityIds = removeEntityList.stream().map(this::getSerializable).collect(Collectors.toList());
            Assert.isTrue(removeByIds(removeEntityIds), "批量移除失败");
        }
    }

    /**
     * Looks up the entity's key property name in the table metadata, then reads that property's
     * value by reflection. It fails if the class declares no key property or if the key value is
     * null.
     */
    private Serializable getSerializable(T item) {
        TableInfo tableInfo = TableInfoHelper.getTableInfo(item.getClass());
        Assert.notEmpty(tableInfo.getKeyProperty(), "表主键不能为空");
        Object keyValue = ReflectionKit.getMethodValue(item, tableInfo.getKeyProperty());
        Assert.isTrue(keyValue != null, "表主键字段不能为空");
        return (Serializable) keyValue;
    }
}
