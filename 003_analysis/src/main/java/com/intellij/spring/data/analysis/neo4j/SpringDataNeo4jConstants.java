/*
 * Holds fully qualified names of Spring Data Neo4j and Neo4j types and annotations, plus the XML
 * schema namespace, used when the IDE looks these up. NEO4J_OPERATIONS drives the implicit bean
 * provider, and the two enable-annotation names back the repository-scan models.
 */
package com.intellij.spring.data.analysis.neo4j;

import org.jetbrains.annotations.NonNls;

public interface SpringDataNeo4jConstants {
  @NonNls
  String ENABLE_NEO4J_REPOSITORIES = "org.springframework.data.neo4j.repository.config.EnableNeo4jRepositories";

  @NonNls
  String ENABLE_REACTIVE_NEO4J_REPOSITORIES = "org.springframework.data.neo4j.repository.config.EnableReactiveNeo4jRepositories";

  @NonNls
  String NEO4J_GRAPH_REPOSITORY = "org.springframework.data.neo4j.repository.GraphRepository";

  @NonNls
  String NEO4J_TEMPLATE = "org.springframework.data.neo4j.support.Neo4jTemplate";

  @NonNls
  String NEO4J_GRAPH_DATABASE_SERVICE = "org.neo4j.graphdb.GraphDatabaseService";

  @NonNls
  String NEO4J_OPERATIONS = "org.springframework.data.neo4j.template.Neo4jOperations";

  /**
   * Plain text key with spaces, not a class name or a namespace URI.
   */
  @NonNls
  String NEO4J_NAMESPACE_KEY = "Spring Neo4j namespace key";

  @NonNls
  String NEO4J_NAMESPACE = "http://www.springframework.org/schema/data/neo4j";

}
