/*
 * MyBatis-Plus entity for the demo_user table, used by the service tests and as a Redis cache
 * value.
 */
package io.github.vellezo.core.app;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import io.github.vellezo.core.model.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("demo_user")
public class DemoUser extends BaseEntity {
    /**
     * AUTO leaves the key to the database's auto-increment and fills the field after insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;
    private String name;
}
