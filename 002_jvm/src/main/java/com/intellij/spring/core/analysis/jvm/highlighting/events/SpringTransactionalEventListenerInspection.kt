/*
 * Reports a transactional event listener method whose @Transactional propagation is outside the
 * allowed set, and offers quick fixes in plain Java files. checkMethod runs a chain of early
 * returns: Spring version, listener annotation, no @Async, a JAM transactional element, then the
 * propagation check. It then anchors the problem on the name of the @Transactional annotation.
 * Both fixes find that annotation again from the descriptor's element through
 * transactionalAnnotation, then either set propagation to REQUIRES_NEW or delete the annotation.
 */
package com.intellij.spring.core.analysis.jvm.highlighting.events

import com.intellij.codeInsight.MetaAnnotationUtil
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.jam.model.util.JamCommonUtil
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.spring.SpringLibraryUtil
import com.intellij.spring.core.analysis.jvm.jam.transaction.SpringTransactionalComponent
import com.intellij.spring.core.analysis.services.SpringBundle
import com.intellij.spring.model.highlighting.jam.SpringUastInspectionBase
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.namePsiElement

class SpringTransactionalEventListenerInspection : SpringUastInspectionBase(UMethod::class.java) {
  override fun checkMethod(method: UMethod, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor>? {
    val sourcePsi = method.sourcePsi ?: return null
    // Nothing is reported unless the module's Spring library is at least 4.2.
    if (!SpringLibraryUtil.isAtLeastVersion(ModuleUtilCore.findModuleForPsiElement(sourcePsi), SpringLibraryUtil.SpringVersion.V_4_2)) return null
    val javaPsi = method.javaPsi
    if (!MetaAnnotationUtil.isMetaAnnotated(javaPsi, listOf("org.springframework.transaction.event.TransactionalEventListener"))) return null
    // Listener methods also meta-annotated with @Async are skipped.
    if (MetaAnnotationUtil.isMetaAnnotated(javaPsi, listOf("org.springframework.scheduling.annotation.Async"))) return null
    val transactionalJam = SpringTransactionalComponent.METHOD_META.getJamElement(javaPsi) ?: return null
    // For example, a JAM element with REQUIRES_NEW or NOT_SUPPORTED stops here, while REQUIRED
    // goes on to be reported.
    if (transactionalJam.propagation in ALLOWED_PROPAGATIONS) return null
    // Only a @Transactional written directly on the method matches. If it applies only through a
    // meta-annotation, no name element is found and nothing is reported.
    val annotationName = method.uAnnotations
      .firstOrNull { it.qualifiedName == "org.springframework.transaction.annotation.Transactional" }
      ?.namePsiElement ?: return null
    val holder = ProblemsHolder(manager, sourcePsi.containingFile, isOnTheFly)
    // Other file types get the same problem with no fixes attached.
    val fixes = if (JamCommonUtil.isPlainJavaFile(sourcePsi.containingFile)) {
      arrayOf<LocalQuickFix>(SetRequiresNewFix(), RemoveTransactionalFix())

    } else {
      LocalQuickFix.EMPTY_ARRAY
    }
    holder.registerProblem(annotationName, SpringBundle.message("spring.transactional.event.listener.invalid.propagation"),
                           ProblemHighlightType.GENERIC_ERROR_OR_WARNING, *fixes)
    return holder.resultsArray
  }

  private class SetRequiresNewFix : LocalQuickFix {
    override fun getFamilyName(): String = SpringBundle.message("spring.transactional.event.listener.set.requires.new.fix")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
      // If the descriptor's element is no longer inside an annotation, the fix does nothing.
      val annotation = transactionalAnnotation(descriptor) ?: return
      // Sets or replaces the attribute with the fully qualified enum constant, built in the
      // annotation's context.
      annotation.setDeclaredAttributeValue("propagation", JavaPsiFacade.getElementFactory(project).createExpressionFromText("org.springframework.transaction.annotation.Propagation.REQUIRES_NEW", annotation))
      // This turns the qualified reference into its short name and adds an import where needed.
      JavaCodeStyleManager.getInstance(project).shortenClassReferences(annotation)
    }
  }

  private class RemoveTransactionalFix : LocalQuickFix {
    override fun getFamilyName(): String = SpringBundle.message("spring.transactional.event.listener.remove.transactional.fix")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
      transactionalAnnotation(descriptor)?.delete()
    }
  }
}
