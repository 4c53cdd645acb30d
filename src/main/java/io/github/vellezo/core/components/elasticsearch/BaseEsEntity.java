package io.github.vellezo.core.components.elasticsearch;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Es 实体基类
 */
@Data
public abstract class BaseEsEntity {

  /**
   * Filled from the hit or response, never written into the document source.
   */
  @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
  private BasicMetadata __basicMetadata__;

  /**
   * 文档元数据
   */
  @Data
  @Accessors(chain = true)
  public static class BasicMetadata {
    private String id;
    private String index;
    private String type;
    private float score;
    private long version;
  }
}
