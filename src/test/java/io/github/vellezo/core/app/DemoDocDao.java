/*
 * Concrete DAO that binds the generic Elasticsearch base to DemoDoc, registered as a repository
 * bean.
 */
package io.github.vellezo.core.app;

import io.github.vellezo.core.components.elasticsearch.AbstractEsDao;

import org.springframework.stereotype.Repository;

@Repository
public class DemoDocDao extends AbstractEsDao<DemoDoc> {
}
