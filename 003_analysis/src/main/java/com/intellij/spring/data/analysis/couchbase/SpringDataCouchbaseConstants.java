/*
 * Holds the fully qualified name of the Couchbase repositories-enabling annotation as a constant.
 */
package com.intellij.spring.data.analysis.couchbase;

import org.jetbrains.annotations.NonNls;

public interface SpringDataCouchbaseConstants {
  @NonNls
  String ENABLE_COUCHBASE_REPOSITORIES = "org.springframework.data.couchbase.repository.config.EnableCouchbaseRepositories";
}
