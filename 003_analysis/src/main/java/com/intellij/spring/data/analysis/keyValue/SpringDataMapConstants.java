/*
 * Fully qualified names used to recognize the Map repositories annotation and the key-value
 * operations type.
 */
package com.intellij.spring.data.analysis.keyValue;

import org.jetbrains.annotations.NonNls;

public interface SpringDataMapConstants {
  @NonNls String ENABLE_MAP_REPOSITORIES = "org.springframework.data.map.repository.config.EnableMapRepositories";

  @NonNls String KEY_VALUE_OPERATIONS = "org.springframework.data.keyvalue.core.KeyValueOperations";
}
