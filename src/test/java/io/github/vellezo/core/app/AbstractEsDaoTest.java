/*
 * Integration tests for the Elasticsearch DAO, run against a live cluster through DemoDocDao. They
 * cover indexing with and without ids, reads by id, deletes, async indexing, search and paging.
 * Each test starts with the index removed by the @BeforeEach hook. Searches are preceded by a
 * refresh, because newly indexed documents become searchable only after one. The last test expects
 * an entity without @Document to be rejected when the DAO is built.
 */
package io.github.vellezo.core.app;

import io.github.vellezo.core.components.elasticsearch.AbstractEsDao;
import io.github.vellezo.core.components.elasticsearch.BaseEsEntity;
import io.github.vellezo.core.model.PageInfo;
import io.github.vellezo.core.model.PageQuery;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.elasticsearch.action.ActionListener;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.elasticsearch.action.admin.indices.refresh.RefreshRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.indices.GetIndexRequest;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Needs Elasticsearch 6.8 on 127.0.0.1:9200 (stubs/elasticsearch).
 */
@SpringBootTest(classes = TestApplication.class)
class AbstractEsDaoTest {

    @Autowired
    private DemoDocDao dao;

    @Autowired
    private RestHighLevelClient client;

    /**
     * Deletes the index only when it exists, since deleting a missing index raises an error.
     * Starting clean keeps ids such as "m1" and counts such as 5 hits independent of earlier
     * tests.
     */
    @BeforeEach
    void freshIndex() throws Exception {
        if (client.indices().exists(new GetIndexRequest("boot-core-demo"), RequestOptions.DEFAULT)) {
            client.indices().delete(new DeleteIndexRequest("boot-core-demo"), RequestOptions.DEFAULT);
        }
    }

    /**
     * Reads by id see new documents at once, but searches need this refresh first.
     */
    private void refresh() throws Exception {
        client.indices().refresh(new RefreshRequest("boot-core-demo"), RequestOptions.DEFAULT);
    }

    @Test
    void indexesReadsAndDeletes() throws Exception {
        // With no id given, Elasticsearch generates one, and the DAO writes the hit metadata back
        // into the entity. A version of 1 marks a first write.
        DemoDoc doc = new DemoDoc("one", 1);
        assertTrue(dao.indexSingle(doc));
        assertNotNull(doc.get__basicMetadata__().getId());
        assertEquals("boot-core-demo", doc.get__basicMetadata__().getIndex());
        assertEquals("doc", doc.get__basicMetadata__().getType());
        assertEquals(1, doc.get__basicMetadata__().getVersion());

        // Ids pair with documents by position, so "a" gets m1 and "b" gets m2.
        assertTrue(dao.indexMulti(Arrays.asList(new DemoDoc("a", 1), new DemoDoc("b", 2), new DemoDoc("c", 3)), Arrays.asList("m1", "m2")));
        assertEquals("b", dao.getByDocId("m2").getTitle());
        // A missing id gives null rather than an exception.
        assertNull(dao.getByDocId("missing"));

        // The missing id does not take a slot between the found ones: position 0 is "a" and
        // position 1 is "b", in request order.
        List<DemoDoc> docs = dao.getListByDocIds(Arrays.asList("m1", "missing", "m2"));
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(docs.get(0).getTitle(), docs.get(1).getTitle()));
        assertEquals("m2", docs.get(1).get__basicMetadata__().getId());

        // Delete returns true only when a document was removed, so the second delete of m1 returns
        // false.
        assertTrue(dao.delSingle("m1"));
        assertFalse(dao.delSingle("m1"));

        // ActionListener.wrap bridges the callback to a future, so the test can wait up to 30
        // seconds for a response carrying the given id "a1".
        CompletableFuture<IndexResponse> async = new CompletableFuture<>();
        dao.indexSingleAsync(new DemoDoc("async", 1), ActionListener.wrap(async::complete, async::completeExceptionally), "a1");
        assertEquals("a1", async.get(30, TimeUnit.SECONDS).getId());

        // Earlier documents mapped tag as a number, so "not a number" fails inside the bulk
        // request and indexMulti returns false. "ok" is still stored, as the search count of 1
        // shows.
        assertFalse(dao.indexMulti(Arrays.asList(new DemoDoc("ok", 5), new DemoDoc("bad", "not a number")), null));
        refresh();
        assertEquals(1, dao.searchList(new SearchSourceBuilder().query(QueryBuilders.termQuery("title", "ok"))).size());
    }

    @Test
    void searchesWithDefaultSizeAndPages() throws Exception {
        // Ids h0 to h4 get tags 0 to 4, and the "other" document gets a generated id and tag 9.
        for (int i = 0; i < 5; i++) {
            dao.indexSingle(new DemoDoc("hit", i), "h" + i);
        }
        dao.indexSingle(new DemoDoc("other", 9));
        refresh();

        SearchSourceBuilder builder = new SearchSourceBuilder().query(QueryBuilders.termQuery("title", "hit"));
        List<DemoDoc> hits = dao.searchList(builder);
        // searchList set a size of 500 on a builder that had none, and the change is visible on
        // the caller's own object.
        assertEquals(500, builder.size());
        assertEquals(5, hits.size());
        // Search hits carry their relevance score in the metadata.
        assertTrue(hits.get(0).get__basicMetadata__().getScore() > 0);
        // The overload with a target class maps each source to that class. A raw Map keeps tag as
        // the Integer 9.
        List<Map> maps = dao.searchList(new SearchSourceBuilder().query(QueryBuilders.termQuery("title", "other")), Map.class);
        assertEquals(9, maps.get(0).get("tag"));

        // Page 2 of size 2, sorted by ascending tag, skips tags 0 and 1 and returns 2 and 3, while
        // the total still counts all 5 matches.
        PageInfo<DemoDoc> page = dao.searchListByPage(new SearchSourceBuilder().query(QueryBuilders.termQuery("title", "hit"))
                .sort("tag"), new PageQuery().setPageNum(2).setPageSize(2));
        assertEquals(5, page.getTotal());
        assertEquals(Arrays.asList(2, 3), Arrays.asList(page.getList().get(0).getTag(), page.getList().get(1).getTag()));
    }

    static class NoDocument extends BaseEsEntity {
    }

    @Test
    void entityWithoutDocumentFailsAtConstruction() {
        // The anonymous subclass records NoDocument as the type argument of its generic
        // superclass, where reflection can read it. The assertion expects construction itself to
        // throw.
        assertThrows(RuntimeException.class, () -> new AbstractEsDao<NoDocument>() {
        });
    }
}
