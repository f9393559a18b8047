/*
 * Fully qualified names of the Elasticsearch repositories-enabling annotation, the template class
 * and the query annotation, kept as constants for type lookups.
 */
package com.intellij.spring.data.analysis.elasticsearch;

import org.jetbrains.annotations.NonNls;

public interface SpringDataElasticSearchConstants {
  @NonNls
  String ENABLE_ELASTICSEARCH_REPOSITORIES = "org.springframework.data.elasticsearch.repository.config.EnableElasticsearchRepositories";
  @NonNls
  String ELASTIC_SEARCH_TEMPLATE = "org.springframework.data.elasticsearch.core.ElasticsearchTemplate";
  @NonNls
  String ELASTIC_SEARCH_QUERY = "org.springframework.data.elasticsearch.annotations.Query";
}
