/*
 * Fully qualified names of the Spring Data REST annotations for exposed repositories and
 * projections.
 */
package com.intellij.spring.data.analysis.rest;

import org.jetbrains.annotations.NonNls;

public interface SpringDataRestConstants {
  @NonNls String REPOSITORY_REST_RESOURCE = "org.springframework.data.rest.core.annotation.RepositoryRestResource";
  @NonNls String PROJECTION_ANNO = "org.springframework.data.rest.core.config.Projection";
}
