/*
 * Holds the fully qualified name of the GemFire repositories-enabling annotation.
 */
package com.intellij.spring.data.analysis.gemfire;

import org.jetbrains.annotations.NonNls;

public interface SpringDataGemFireConstants {
  @NonNls
  String ENABLE_GEMFIRE_REPOSITORIES = "org.springframework.data.gemfire.repository.config.EnableGemfireRepositories";
}
