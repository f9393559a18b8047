/*
 * Registers the SpringDataJdbcTable model for Java classes carrying the relational Table
 * annotation. This happens only in projects where EnableJdbcRepositories is on the classpath.
 */
package com.intellij.spring.data.analysis.jdbc.jam

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.project.Project
import com.intellij.patterns.PsiJavaPatterns
import com.intellij.semantic.SemContributor
import com.intellij.semantic.SemRegistrar

internal class SpringDataJdbcJamContributor: SemContributor() {
  /**
   * Availability is keyed on a library class here, not on the jar coordinates that the library
   * utilities check.
   */
  override fun isAvailable(project: Project): Boolean =
    JavaLibraryUtil.hasLibraryClass(project, "org.springframework.data.jdbc.repository.config.EnableJdbcRepositories")

  override fun registerSemProviders(registrar: SemRegistrar, project: Project) {
    SpringDataJdbcTable.META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation("org.springframework.data.relational.core.mapping.Table"))
  }
}
