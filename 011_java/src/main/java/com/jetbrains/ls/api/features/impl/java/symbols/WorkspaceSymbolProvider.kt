/*
 * Answers workspace symbol queries for Java. Class, field and method navigation contributors find
 * candidates, and each hit is converted into a WorkspaceSymbol. Any hit that has no member, name,
 * kind or definition location is dropped by returning null.
 */
package com.jetbrains.ls.api.features.impl.java.symbols

import com.intellij.ide.util.gotoByName.DefaultClassNavigationContributor
import com.intellij.ide.util.gotoByName.DefaultFieldNavigationContributor
import com.intellij.ide.util.gotoByName.DefaultMethodNavigationContributor
import com.intellij.navigation.ChooseByNameContributor
import com.intellij.navigation.NavigationItem
import com.intellij.navigation.PsiElementNavigationItem
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiQualifiedNamedElement
import com.intellij.psi.util.parentsOfType
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.impl.common.symbols.LSWorkspaceSymbolProviderBase
import com.jetbrains.ls.api.features.impl.common.utils.getLspLocationForDefinition
import com.jetbrains.lsp.protocol.WorkspaceSymbol

object WorkspaceSymbolProvider : LSWorkspaceSymbolProviderBase() {

  override fun getContributors(): List<ChooseByNameContributor> = listOf(
    DefaultClassNavigationContributor(),
    DefaultFieldNavigationContributor(),
    DefaultMethodNavigationContributor(),
  )

  override fun createWorkspaceSymbol(server: LSServer,
                                     analysisContext: LSAnalysisContext,
                                     item: NavigationItem,
                                     contributor: ChooseByNameContributor,
                                     qualifiedQuery: Boolean): WorkspaceSymbol? {
    // A navigation item may wrap its PSI element or be the element itself. In both cases the
    // target must be a PsiMember.
    val member = when (item) {
      is PsiElementNavigationItem -> item.targetElement as? PsiMember
      else -> item as? PsiMember
    } ?: return null

    val name = run {
      // The qualified name is used only for qualified queries, and only when the item has one.
      // Otherwise the short name is used.
      val qualifiedName = if (qualifiedQuery) (item as? PsiQualifiedNamedElement)?.qualifiedName else null
      qualifiedName ?: item.name ?: return null
    }

    val kind = member.symbolKindOf() ?: return null
    val containerName = getContainerName(member)
    val location = getLspLocationForDefinition(member) ?: return null

    return WorkspaceSymbol(
      name = name,
      kind = kind,
      containerName = containerName,
      location = WorkspaceSymbol.SymbolLocation.Full(location)
    )
  }

  private fun getContainerName(member: PsiMember): String? {
    // Takes the qualified name of the nearest enclosing element that has one, skipping the member
    // itself. For example, a field of a nested class reports that nested class.
    val declaringClass = member.parentsOfType<PsiQualifiedNamedElement>(withSelf = false).firstNotNullOfOrNull { it.qualifiedName }
    if (declaringClass != null) {
      return declaringClass
    }
    // When no ancestor has a qualified name, the container falls back to the package name. It is
    // null for files that are not Java files.
    val file = member.containingFile as? PsiJavaFile
    return file?.packageName
  }
}
