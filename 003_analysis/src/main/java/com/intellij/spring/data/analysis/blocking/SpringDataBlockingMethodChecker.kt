/*
 * Flags Spring Data repository methods as blocking for the blocking-call inspection. isApplicable
 * first requires Spring on the project and the base Repository class in the file's resolve scope;
 * only then does isMethodBlocking run. A method is blocking either by its name on one of the two
 * base repository types, or as a query method declared abstractly in an interface that inherits
 * from CrudRepository and does not return a future type.
 */
package com.intellij.spring.data.analysis.blocking

import com.intellij.codeInspection.blockingCallsDetection.BlockingMethodChecker
import com.intellij.codeInspection.blockingCallsDetection.MethodContext
import com.intellij.lang.jvm.JvmModifier
import com.intellij.psi.GenericsUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.SpringLibraryUtil

class SpringDataBlockingMethodChecker : BlockingMethodChecker {

  private val BLOCKING_CRUD_REPOSITORY = "org.springframework.data.repository.CrudRepository"
  private val BLOCKING_JPA_REPOSITORY = "org.springframework.data.jpa.repository.JpaRepository"
  /**
   * Only consulted with the declaring class check below, so a same-named method on an unrelated
   * class is not flagged by this set.
   */
  private val BLOCKING_METHODS = setOf(
    "save",
    "saveAll",
    "flush",
    "saveAndFlush",
    "getById",
    "findById",
    "existsById",
    "findAll",
    "findAllById",
    "count",
    "deleteById",
    "delete",
    "deleteAllById",
    "deleteAll",
    "deleteAllInBatch",
  )

  /**
   * False when Spring is missing or the Repository class cannot be resolved from this file, which
   * turns every check below off.
   */
  override fun isApplicable(file: PsiFile): Boolean {
    if (!SpringLibraryUtil.hasSpringLibrary(file.project)) return false
    val javaPsi = JavaPsiFacade.getInstance(file.project)
    return javaPsi.findClass("org.springframework.data.repository.Repository", file.resolveScope) != null
  }

  /**
   * For example, UserRepository extends CrudRepository and declares abstract findByName returning
   * List: the name is not in the set, but the abstract interface branch returns true; the same
   * method returning CompletableFuture yields false.
   */
  override fun isMethodBlocking(context: MethodContext): Boolean {
    val method = context.element
    // A name match on one of the two declaring classes is decided here; same-named methods on other
    // types fall through to the branch below.
    if(method.name in BLOCKING_METHODS) {
      val className = method.containingClass?.qualifiedName
      if (className == BLOCKING_CRUD_REPOSITORY || className == BLOCKING_JPA_REPOSITORY) return true
    }
    // Default interface methods have a body and are not abstract, so they end in false.
    if (method.hasModifier(JvmModifier.ABSTRACT)) {
      val containingClass = method.containingClass
      if (containingClass != null && containingClass.isInterface) {
        // Matches the given type or any supertype, so JpaRepository subinterfaces qualify through
        // CrudRepository.
        return InheritanceUtil.isInheritor(containingClass, BLOCKING_CRUD_REPOSITORY) && !hasAsyncReturnType(method)
      }
    }
    return false
  }

  private fun hasAsyncReturnType(method: PsiMethod): Boolean {
    // False when there is no return type or it does not resolve to a class, so such methods stay
    // blocking.
    val returnType = method.returnType ?: return false
    val eliminatedType = GenericsUtil.eliminateWildcards(returnType)
    // Resolving drops type arguments, so Future<User> resolves to the Future class.
    val psiClass = (eliminatedType as? PsiClassType)?.resolve()
    val fqn = psiClass?.qualifiedName ?: return false

    // Only exact names match; a subtype of one of these three is not treated as asynchronous.
    return fqn == "java.util.concurrent.CompletableFuture" ||
           fqn == "java.util.concurrent.Future" ||
           fqn == "org.springframework.util.concurrent.ListenableFuture"
  }
}
