/*
 * Holds the fully qualified name of the R2DBC enable-repositories annotation.
 */
package com.intellij.spring.data.analysis.r2dbc;

import org.jetbrains.annotations.NonNls;

public interface SpringDataR2dbcConstants {
  @NonNls
  String ENABLE_R2DBC_REPOSITORIES = "org.springframework.data.r2dbc.repository.config.EnableR2dbcRepositories";
}
