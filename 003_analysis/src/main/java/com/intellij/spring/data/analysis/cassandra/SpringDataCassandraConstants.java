/*
 * Fully qualified names of the Cassandra annotations that enable repositories, blocking or
 * reactive, and of the template classes that their reference attributes resolve to.
 */
package com.intellij.spring.data.analysis.cassandra;

import org.jetbrains.annotations.NonNls;

public interface SpringDataCassandraConstants {
  @NonNls String ENABLE_CASSANDRA_REPOSITORIES = "org.springframework.data.cassandra.repository.config.EnableCassandraRepositories";
  @NonNls String ENABLE_REACTIVE_CASSANDRA_REPOSITORIES = "org.springframework.data.cassandra.repository.config.EnableReactiveCassandraRepositories";

  @NonNls String CASSANDRA_TEMPLATE = "org.springframework.data.cassandra.core.CassandraTemplate";
  @NonNls String REACTIVE_CASSANDRA_TEMPLATE = "org.springframework.data.cassandra.core.ReactiveCassandraTemplate";

}
