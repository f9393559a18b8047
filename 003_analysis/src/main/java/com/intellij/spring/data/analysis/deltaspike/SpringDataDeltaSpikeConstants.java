/*
 * Holds the fully qualified name of the DeltaSpike Query annotation.
 */
package com.intellij.spring.data.analysis.deltaspike;

import org.jetbrains.annotations.NonNls;

public interface SpringDataDeltaSpikeConstants {
  @NonNls
  String QUERY_ANNOTATION = "org.apache.deltaspike.data.api.Query";
}
