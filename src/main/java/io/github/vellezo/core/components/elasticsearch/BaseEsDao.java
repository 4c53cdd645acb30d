/*
 * Contract for Elasticsearch entity DAOs, implemented by AbstractEsDao: single, asynchronous and
 * bulk indexing, list and paged searches, gets by one or many ids, and single deletes. The default
 * methods copy response metadata into a BasicMetadata object, which implementations attach to
 * entities under "__basicMetadata__".
 */
package io.github.vellezo.core.components.elasticsearch;

import io.github.vellezo.core.model.PageInfo;
import io.github.vellezo.core.model.PageQuery;

import java.util.List;

import org.elasticsearch.action.ActionListener;
import org.elasticsearch.action.DocWriteResponse;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * Es 操作方案
 */
public interface BaseEsDao<M extends BaseEsEntity> {
  /**
   * 单条索引
   *
   * @param m 要索引的对象
   */
  boolean indexSingle(M m, String... docId);

  /**
   * 单条索引异步
   *
   * @param m 要索引的对象
   */
  void indexSingleAsync(M m, ActionListener<IndexResponse> listener, String... docId);

  /**
   * 多条索引
   *
   * @param entityList 要索引的实体list
   * @param docIds     与entitys顺序对应， 不需要指定时传null
   */
  boolean indexMulti(List<M> entityList, @Nullable List<String> docIds);

  /**
   * Returns results converted to the DAO's own entity type M; the overload below picks another
   * target class.
   */
  List<M> searchList(SearchSourceBuilder searchSourceBuilder);

  <T> List<T> searchList(SearchSourceBuilder searchSourceBuilder, @NonNull Class<T> elementClass);

  /**
   * Paged form of the search; PageQuery supplies the 1-based page number and the page size.
   */
  PageInfo<M> searchListByPage(SearchSourceBuilder searchSourceBuilder, @NonNull PageQuery pageQuery);

  <T> PageInfo<T> searchListByPage(SearchSourceBuilder searchSourceBuilder, @NonNull PageQuery pageQuery, @NonNull Class<T> elementClass);

  M getByDocId(@NonNull String docId);

  List<M> getListByDocIds(@NonNull List<String> docIds);

  boolean delSingle(@NonNull String docId);

  /**
   * Search hits are the only source that carries a relevance score, so only this resolver sets it.
   */
  default BaseEsEntity.BasicMetadata resolveHitToBasicMetadata(SearchHit hit) {
    return new BaseEsEntity.BasicMetadata()
      .setId(hit.getId())
      .setIndex(hit.getIndex())
      .setType(hit.getType())
      .setScore(hit.getScore())
      .setVersion(hit.getVersion());
  }

  /**
   * Write responses have no score; the version is the one the document has after the write.
   */
  default BaseEsEntity.BasicMetadata resolveWriteRespToBasicMetadata(DocWriteResponse docWriteResponse) {
    return new BaseEsEntity.BasicMetadata()
      .setId(docWriteResponse.getId())
      .setIndex(docWriteResponse.getIndex())
      .setType(docWriteResponse.getType())
      .setVersion(docWriteResponse.getVersion());
  }

  /**
   * Used for single and multi gets, so entities read by id carry the same metadata fields as
   * indexed ones.
   */
  default BaseEsEntity.BasicMetadata resolveGetRespToBasicMetadata(GetResponse getResult) {
    return new BaseEsEntity.BasicMetadata()
      .setId(getResult.getId())
      .setIndex(getResult.getIndex())
      .setType(getResult.getType())
      .setVersion(getResult.getVersion());
  }
}
