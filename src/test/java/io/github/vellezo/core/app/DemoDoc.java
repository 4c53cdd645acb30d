/*
 * Test document stored in index boot-core-demo with type doc, the values the DAO test expects back
 * in the metadata.
 */
package io.github.vellezo.core.app;

import io.github.vellezo.core.components.elasticsearch.BaseEsEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import org.springframework.data.elasticsearch.annotations.Document;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
@Document(indexName = "boot-core-demo", type = "doc")
public class DemoDoc extends BaseEsEntity {
    private String title;
    /**
     * tag is declared as Object so tests can send either a number or a string that breaks the
     * numeric mapping.
     */
    private Object tag;
}
