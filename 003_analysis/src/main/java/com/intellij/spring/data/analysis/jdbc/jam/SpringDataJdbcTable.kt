/*
 * Models a class annotated with the relational Table annotation as a JAM element, exposing its
 * table and schema names. The three attribute metas are added to ANNOTATION_META. META attaches
 * that to the class meta the contributor registers, and its factory builds instances from a PSI
 * reference. Both getters read through the annotation reference taken at construction.
 */
package com.intellij.spring.data.analysis.jdbc.jam

import com.intellij.jam.JamBaseElement
import com.intellij.jam.reflect.JamAnnotationMeta
import com.intellij.jam.reflect.JamAttributeMeta
import com.intellij.jam.reflect.JamClassMeta
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef

/**
 * The unchecked cast is needed because META's factory passes an untyped reference; it assumes the
 * element is a PsiClass.
 */
@Suppress("UNCHECKED_CAST")
class SpringDataJdbcTable(psiRef: PsiElementRef<*>): JamBaseElement<PsiClass>(psiRef as PsiElementRef<PsiClass>) {

  companion object {
    val VALUE_ATTR = JamAttributeMeta.singleString("value")
    val NAME_ATTR = JamAttributeMeta.singleString("name")
    val SCHEMA_ATTR = JamAttributeMeta.singleString("schema")
    val ANNOTATION_META = JamAnnotationMeta("org.springframework.data.relational.core.mapping.Table")
                            .addAttribute(VALUE_ATTR)
                            .addAttribute(NAME_ATTR)
                            .addAttribute(SCHEMA_ATTR)

    val META = JamClassMeta<SpringDataJdbcTable>(SpringDataJdbcTable::class.java) { psiRef -> SpringDataJdbcTable(psiRef) }.addAnnotation(ANNOTATION_META)
  }

  // a non-blank `value` wins over a non-blank `name`
  val tableName: String? get() = VALUE_ATTR.getJam(tableAnnotation).value?.takeIf { it.isNotBlank() }
                                 ?: NAME_ATTR.getJam(tableAnnotation).value?.takeIf { it.isNotBlank() }

  /**
   * Unlike tableName, a blank schema string is returned unchanged rather than filtered out.
   */
  val schemaName: String? get() = SCHEMA_ATTR.getJam(tableAnnotation).value

  /**
   * Resolved once from the wrapped class at construction and shared by both getters.
   */
  private val tableAnnotation: PsiElementRef<PsiAnnotation?> = ANNOTATION_META.getAnnotationRef(psiRef.psiElement as PsiClass)
}
