/*
 * Fully qualified names of the Spring Data Solr types this support looks up: the
 * repository-enabling annotation, the template class and the query annotation.
 */
package com.intellij.spring.data.analysis.solr;

import org.jetbrains.annotations.NonNls;

public interface SpringDataSolrConstants {

  @NonNls
  String ENABLE_SOLR_REPOSITORIES = "org.springframework.data.solr.repository.config.EnableSolrRepositories";

  @NonNls
  String SOLR_TEMPLATE = "org.springframework.data.solr.core.SolrTemplate";

  @NonNls
  String QUERY_SOLR_ANNOTATION = "org.springframework.data.solr.repository.Query";
}
