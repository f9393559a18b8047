/*
 * Lets registered extensions adjust a parsed PartTree for a domain class; the companion looks up
 * every registered updater and hands each the same class and tree in turn.
 */
package com.intellij.spring.data.jpa.analysis

import com.intellij.javaee.utils.persistence.data.parser.PartTree
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiClass
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface PathTreePersistenceAwareUpdater {
  fun update(domainClass: PsiClass, partTree: PartTree)

  companion object {
    private val EP_NAME: ExtensionPointName<PathTreePersistenceAwareUpdater>
      get() = ExtensionPointName.create("com.intellij.spring.data.jpa.analysis.pathTreePersistenceAwareUpdater")

    @JvmStatic
    fun updatePathTree(domainClass: PsiClass, partTree: PartTree) {
      // The safe iteration logs an exception from one updater instead of stopping the remaining
      // ones.
      EP_NAME.forEachExtensionSafe { it.update(domainClass, partTree) }
    }
  }
}
