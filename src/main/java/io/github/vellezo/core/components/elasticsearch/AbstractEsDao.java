/*
 * Generic base for Elasticsearch repositories, where a subclass fixes the entity type M. The
 * constructor finds M through reflection and requires a @Document annotation with a non-empty
 * index name. Every request later reads the index and type names from that annotation. Writes turn
 * entities into JSON bytes with the injected ObjectMapper. Reads take each hit or get response's
 * source map, add a "__basicMetadata__" entry built by the BaseEsDao resolvers, and convert the
 * maps into objects. The client and jacksonUtil are field-injected after construction, so no
 * request method works before Spring has filled them.
 */
package io.github.vellezo.core.components.elasticsearch;

import com.google.common.collect.Lists;

import io.github.vellezo.core.boot.json.JacksonUtil;
import io.github.vellezo.core.model.PageInfo;
import io.github.vellezo.core.model.PageQuery;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.elasticsearch.action.ActionListener;
import org.elasticsearch.action.DocWriteResponse;
import org.elasticsearch.action.bulk.BulkItemResponse;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.get.MultiGetItemResponse;
import org.elasticsearch.action.get.MultiGetRequest;
import org.elasticsearch.action.get.MultiGetResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.rest.RestStatus;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.lang.NonNull;
import org.springframework.util.StringUtils;

/**
 * 手写ES ORM
 */
@Slf4j
public abstract class AbstractEsDao<M extends BaseEsEntity> implements BaseEsDao<M> {
  /**
   * Injected by Spring after the constructor runs; every request method goes through it.
   */
  @Autowired
  @Getter
  @Setter
  private RestHighLevelClient client;
  @Autowired
  @Getter
  @Setter
  private JacksonUtil jacksonUtil;

  /**
   * Set once by resolveClassM during construction and used as the default target type for
   * conversions.
   */
  @Getter
  private Class<M> mClass;

  public AbstractEsDao() {
    // Checking here makes a misconfigured entity fail when the DAO bean is created, not on its
    // first query.
    resolveClassM();
  }

  @SuppressWarnings("unchecked")
  private void resolveClassM() {
    Type type = getClass().getGenericSuperclass();
    // This only works when the concrete class directly extends AbstractEsDao with a concrete type.
    // For example, UserDao extends AbstractEsDao<User> yields User. A deeper subclass makes the
    // ParameterizedType cast fail, and a type-variable argument makes the Class cast fail.
    Type trueType = ((ParameterizedType) type).getActualTypeArguments()[0];
    mClass = (Class<M>) trueType;
    Document documentDes = mClass.getAnnotation(Document.class);
    if (documentDes != null) {
      if (StringUtils.isEmpty(documentDes.indexName())) {
        throw new RuntimeException("请指定Es检索索引[名]");
      }
    } else {
      throw new RuntimeException("请指定Es检索索引");
    }
  }

  protected String getIndexName() {
    return mClass.getAnnotation(Document.class).indexName();
  }

  /**
   * Whatever the annotation's type attribute holds is passed to every request as the mapping type.
   */
  protected String getTypeName() {
    return mClass.getAnnotation(Document.class).type();
  }

  /**
   * 单条索引
   *
   * @param m 要索引的对象
   */
  @Override
  @SneakyThrows
  public boolean indexSingle(M m, String... docId) {
    // Only the first docId is used. With none, the id is null and Elasticsearch generates one.
    IndexRequest request = indexRequest(docId.length > 0 ? docId[0] : null);
    request.source(jacksonUtil.getObjectMapper().writeValueAsBytes(m), XContentType.JSON);
    IndexResponse response = client.index(request, RequestOptions.DEFAULT);
    if (null == response) {
      return false;
    }
    // Writes the assigned id, index, type and version back into the caller's entity.
    m.set__basicMetadata__(resolveWriteRespToBasicMetadata(response));
    RestStatus restStatus = response.status();
    // CREATED means a new document and OK means an existing id was overwritten; both count as
    // success.
    return RestStatus.CREATED.equals(restStatus) || RestStatus.OK.equals(restStatus);
  }

  /**
   * 单条索引异步
   *
   * @param m 要索引的对象
   */
  @Override
  @SneakyThrows
  public void indexSingleAsync(M m, ActionListener<IndexResponse> listener, String... docId) {
    IndexRequest request = indexRequest(docId.length > 0 ? docId[0] : null);
    request.source(jacksonUtil.getObjectMapper().writeValueAsBytes(m), XContentType.JSON);
    // Unlike indexSingle, no metadata is written back; the listener receives the raw
    // IndexResponse.
    client.indexAsync(request, RequestOptions.DEFAULT, listener);
  }

  /**
   * 多条索引
   *
   * @param entityList 要索引的实体list
   * @param docIds     与entitys顺序对应， 不需要指定时传null
   */
  @Override
  @SneakyThrows
  public boolean indexMulti(List<M> entityList, List<String> docIds) {
    BulkRequest bulkRequest = new BulkRequest();
    final int docIdsLength = docIds != null ? docIds.size() : 0;
    for (int i = 0; i < entityList.size(); i++) {
      M en = entityList.get(i);
      IndexRequest request = indexRequest(null);
      // Ids pair with entities by position. With three entities and two ids, the third gets a
      // generated id, and extra ids are ignored.
      if (docIdsLength != 0 && i < docIdsLength) {
        request.id(docIds.get(i));
      }
      request.source(writeValueAsBytes(en), XContentType.JSON);
      bulkRequest.add(request);
    }
    BulkResponse response = client.bulk(bulkRequest, RequestOptions.DEFAULT);
    // One failed item makes the whole call return false, though the items that succeeded remain
    // indexed.
    if (!response.hasFailures()) {
      return true;
    } else {
      for (BulkItemResponse responseItem : response.getItems()) {
        if (responseItem.isFailed()) {
          // NOT_FOUND failures are logged at warn level and all other failures at error level.
          if (responseItem.getFailure().getStatus() == RestStatus.NOT_FOUND) {
            log.warn(responseItem.getFailureMessage());
          } else {
            log.error("导入数据有误 {}", responseItem.getFailureMessage());
          }
        }
      }
      return false;
    }
  }

  @Override
  @SneakyThrows
  public List<M> searchList(SearchSourceBuilder searchSourceBuilder) {
    return searchList(searchSourceBuilder, mClass);
  }

  @Override
  @SneakyThrows
  public <T> List<T> searchList(SearchSourceBuilder searchSourceBuilder, @NonNull Class<T> elementClass) {
    SearchRequest request = new SearchRequest(getIndexName()).types(getTypeName());
    // -1 is the builder's unset size. Setting 500 here replaces Elasticsearch's default page of
    // 10, and it changes the caller's builder.
    if (searchSourceBuilder.size() == -1) {
      searchSourceBuilder.size(500);
    }
    request.source(searchSourceBuilder);
    SearchResponse response = client.search(request, RequestOptions.DEFAULT);
    List<Map<String, Object>> listMap = Lists.newArrayList();
    for (SearchHit hit : response.getHits().getHits()) {
      // Hits returned without a source are skipped, so the list can be shorter than the hit count.
      if (hit.getSourceAsMap() != null) {
        Map<String, Object> itemMap = hit.getSourceAsMap();
        // Stored under the same name as the entity's set__basicMetadata__ property so the Jackson
        // conversion can fill it.
        itemMap.put("__basicMetadata__", resolveHitToBasicMetadata(hit));
        listMap.add(itemMap);
      }
    }
    return convertToListBean(listMap, elementClass);
  }

  @Override
  @SneakyThrows
  public PageInfo<M> searchListByPage(SearchSourceBuilder searchSourceBuilder, @NonNull PageQuery pageQuery) {
    return searchListByPage(searchSourceBuilder, pageQuery, mClass);
  }

  @Override
  @SneakyThrows
  public <T> PageInfo<T> searchListByPage(SearchSourceBuilder searchSourceBuilder, @NonNull PageQuery pageQuery, @NonNull Class<T> elementClass) {
    // Pages are 1-based: from = (pageNum - 1) * pageSize, so page 3 with size 20 gives from 40 and
    // size 20. Any from or size already on the caller's builder is overwritten.
    searchSourceBuilder.from((pageQuery.getPageNum() - 1) * pageQuery.getPageSize()).size(pageQuery.getPageSize());
    SearchRequest request = new SearchRequest(getIndexName()).types(getTypeName());
    request.source(searchSourceBuilder);
    SearchResponse response = client.search(request, RequestOptions.DEFAULT);
    List<Map<String, Object>> listMap = Lists.newArrayList();
    for (SearchHit hit : response.getHits().getHits()) {
      if (hit.getSourceAsMap() != null) {
        Map<String, Object> itemMap = hit.getSourceAsMap();
        itemMap.put("__basicMetadata__", resolveHitToBasicMetadata(hit));
        listMap.add(itemMap);
      }
    }
    List<T> listModel = convertToListBean(listMap, elementClass);
    // The total comes from the response's hit count, not from listModel, so PageInfo reflects
    // every match.
    return PageInfo.of(listModel, pageQuery, response.getHits().getTotalHits());
  }

  @Override
  @SneakyThrows
  public M getByDocId(@NonNull String docId) {
    GetRequest getRequest = getRequest(docId);
    GetResponse resp = client.get(getRequest, RequestOptions.DEFAULT);
    // A missing document yields null rather than an exception.
    if (!resp.isExists()) {
      return null;
    }
    Map<String, Object> itemMap = resp.getSource();
    itemMap.put("__basicMetadata__", resolveGetRespToBasicMetadata(resp));
    return convertToBean(itemMap);
  }

  @Override
  @SneakyThrows
  public List<M> getListByDocIds(@NonNull List<String> docIds) {
    final MultiGetRequest multiGetRequest = new MultiGetRequest();
    for (String docId : docIds) {
      // Every id is looked up in this DAO's own index and type.
      multiGetRequest.add(getIndexName(), getTypeName(), docId);
    }
    MultiGetResponse responses = client.mget(multiGetRequest, RequestOptions.DEFAULT);
    List<Map<String, Object>> listMap = Lists.newArrayList();
    for (MultiGetItemResponse response : responses.getResponses()) {
      // Failed and missing items are dropped, so the result can be shorter than docIds and
      // positions need not match.
      if (!response.isFailed() && response.getResponse().isExists()) {
        Map<String, Object> itemMap = response.getResponse().getSource();
        itemMap.put("__basicMetadata__", resolveGetRespToBasicMetadata(response.getResponse()));
        listMap.add(itemMap);
      }
    }
    return convertToListBean(listMap);
  }

  @Override
  @SneakyThrows
  public boolean delSingle(@NonNull String docId) {
    DeleteRequest deleteRequest = deleteRequest(docId);
    DeleteResponse deleteResponse = client.delete(deleteRequest, RequestOptions.DEFAULT);
    if (null == deleteResponse) {
      return false;
    }
    // Any result other than DELETED, such as NOT_FOUND, returns false.
    return DocWriteResponse.Result.DELETED == deleteResponse.getResult();
  }

  protected IndexRequest indexRequest(String id) {
    return new IndexRequest(getIndexName(), getTypeName(), id);
  }

  protected GetRequest getRequest(String id) {
    return new GetRequest(getIndexName(), getTypeName(), id);
  }

  protected UpdateRequest updateRequest(String id) {
    return new UpdateRequest(getIndexName(), getTypeName(), id);
  }

  protected DeleteRequest deleteRequest(String id) {
    return new DeleteRequest(getIndexName(), getTypeName(), id);
  }

  protected List<M> convertToListBean(Object listObj) {
    return convertToListBean(listObj, mClass);
  }

  protected <T> List<T> convertToListBean(Object listObj, Class<T> elementClass) {
    // convertValue maps the list of source maps to List<T> using the list type built by
    // JacksonUtil, with no JSON text in between.
    return jacksonUtil.getObjectMapper().convertValue(listObj, jacksonUtil.getListType(elementClass));
  }

  protected M convertToBean(Object value) {
    return jacksonUtil.getObjectMapper().convertValue(value, mClass);
  }

  @SneakyThrows
  protected byte[] writeValueAsBytes(Object obj) {
    return jacksonUtil.getObjectMapper().writeValueAsBytes(obj);
  }
}
