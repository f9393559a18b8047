/*
 * Treats public non-static methods as blocking when they or their declaring class carry the
 * Transactional annotation, unless the inspection context marks the method as non-blocking. It
 * applies only when Spring is present and the annotation class resolves from the file.
 */
package com.intellij.spring.data.analysis.blocking

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInspection.blockingCallsDetection.BlockingMethodChecker
import com.intellij.codeInspection.blockingCallsDetection.MethodContext
import com.intellij.lang.jvm.JvmModifier
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiFile
import com.intellij.spring.SpringLibraryUtil

class SpringTransactionalBlockingMethodChecker : BlockingMethodChecker {

  override fun isApplicable(file: PsiFile): Boolean {
    if (!SpringLibraryUtil.hasSpringLibrary(file.project)) return false
    val javaPsi = JavaPsiFacade.getInstance(file.project)
    return javaPsi.findClass("org.springframework.transaction.annotation.Transactional", file.resolveScope) != null
  }

  override fun isMethodBlocking(context: MethodContext) : Boolean {
    val method = context.element
    // Only public instance methods pass this filter.
    if (method.hasModifier(JvmModifier.STATIC) || method.hasModifier(JvmModifier.PRIVATE) ||
        method.hasModifier(JvmModifier.PROTECTED) || method.hasModifier(JvmModifier.PACKAGE_LOCAL)) return false
    if (AnnotationUtil.isAnnotated(method, "org.springframework.transaction.annotation.Transactional", 0)) {
      return !context.isMethodNonBlocking
    }
    val containingClass = method.containingClass
    // A class-level annotation makes every public instance method of that class blocking, whether
    // or not the method itself carries the annotation.
    if (containingClass != null && AnnotationUtil.isAnnotated(containingClass, "org.springframework.transaction.annotation.Transactional", 0)) {
      return !context.isMethodNonBlocking
    }
    return false
  }
}
