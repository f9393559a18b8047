/*
 * Reports each relational Sequence annotation whose sequence name is missing or written as an
 * empty string literal. Modules without spring-data-jdbc are skipped. buildVisitor returns the
 * empty visitor when the file has no module or the library is absent, so nothing is visited.
 * Otherwise each visited element goes through the annotation check below.
 */
package com.intellij.spring.data.analysis.jdbc.inspection

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.progress.ProgressIndicatorProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.spring.data.analysis.SpringDataBundle
import com.intellij.spring.data.analysis.jdbc.hasSpringDataJdbcSupport
import org.jetbrains.uast.UAnnotation
import org.jetbrains.uast.toUElementOfType

internal class SpringDataJdbcEmptySequenceNameInspection : LocalInspectionTool() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean, session: LocalInspectionToolSession): PsiElementVisitor {
    // A file that belongs to no module is not checked at all.
    val module: Module = ModuleUtilCore.findModuleForFile(holder.file)
                         ?: return PsiElementVisitor.EMPTY_VISITOR
    if (!module.hasSpringDataJdbcSupport()) {
      return PsiElementVisitor.EMPTY_VISITOR
    }
    return object : PsiElementVisitor() {
      override fun visitElement(element: PsiElement) {
        ProgressIndicatorProvider.checkCanceled()
        // Going through UAST lets one check cover Java and Kotlin sources; elements that are not
        // annotations return here.
        val annotation = element.toUElementOfType<UAnnotation>() ?: return
        if (annotation.qualifiedName != "org.springframework.data.relational.core.mapping.Sequence") return
        // value is read first, and sequence only when value is not declared. For example,
        // @Sequence(sequence = "") falls through to sequence and is reported, while
        // @Sequence(value = "", sequence = "s") is reported because of value.
        val sequenceNameDeclaration = annotation.findDeclaredAttributeValue("value")
                                      ?: annotation.findDeclaredAttributeValue("sequence")
        // a missing sequence name is reported as well as an explicit empty literal
        if (sequenceNameDeclaration != null && sequenceNameDeclaration.sourcePsi?.text != "\"\"") return
        // The problem is placed on the annotation element itself.
        holder.registerProblem(element, SpringDataBundle.message("spring.data.jdbc.empty.sequence.name.inspection.description"))
      }
    }
  }
}
