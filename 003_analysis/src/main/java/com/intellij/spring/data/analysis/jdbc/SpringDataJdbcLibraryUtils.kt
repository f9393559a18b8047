/*
 * Tells whether a whole project or a single module has the spring-data-jdbc library jar, found by
 * its Maven coordinates.
 */
package com.intellij.spring.data.analysis.jdbc

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

fun Project.hasSpringDataJdbcSupport(): Boolean =
  JavaLibraryUtil.hasLibraryJar(this, "org.springframework.data:spring-data-jdbc")

fun Module.hasSpringDataJdbcSupport(): Boolean =
  JavaLibraryUtil.hasLibraryJar(this, "org.springframework.data:spring-data-jdbc")
