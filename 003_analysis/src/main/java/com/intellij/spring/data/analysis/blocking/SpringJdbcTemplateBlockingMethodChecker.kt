/*
 * Flags JdbcOperations and JdbcTemplate query and update calls as blocking for the blocking-call
 * inspection, enabled only when Spring is present and JdbcOperations resolves from the file.
 */
package com.intellij.spring.data.analysis.blocking

import com.intellij.codeInspection.blockingCallsDetection.BlockingMethodChecker
import com.intellij.codeInspection.blockingCallsDetection.MethodContext
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiFile
import com.intellij.spring.SpringLibraryUtil

class SpringJdbcTemplateBlockingMethodChecker : BlockingMethodChecker {

  /**
   * Only names are compared, so every overload of each listed name counts.
   */
  private val JDBC_OPERATIONS_METHOD_NAMES = hashSetOf(
    "batchUpdate",
    "call",
    "execute",
    "query",
    "queryForInt",
    "queryForList",
    "queryForLong",
    "queryForMap",
    "queryForObject",
    "queryForRowSet",
    "queryForStream",
    "update",
  )

  override fun isApplicable(file: PsiFile): Boolean {
    if (!SpringLibraryUtil.hasSpringLibrary(file.project)) return false
    val javaPsi = JavaPsiFacade.getInstance(file.project)
    return javaPsi.findClass("org.springframework.jdbc.core.JdbcOperations", file.resolveScope) != null
  }

  override fun isMethodBlocking(context: MethodContext): Boolean {
    // The cheap name test runs before the declaring class lookup, and the class must be exactly
    // one of the two below; subclass declarations are not matched.
    if (context.element.name !in JDBC_OPERATIONS_METHOD_NAMES) return false
    val className = context.element.containingClass?.qualifiedName
    return className == "org.springframework.jdbc.core.JdbcOperations" ||
           className == "org.springframework.jdbc.core.JdbcTemplate"
  }
}
