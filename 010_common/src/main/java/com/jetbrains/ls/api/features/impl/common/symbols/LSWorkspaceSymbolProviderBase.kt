package com.jetbrains.ls.api.features.impl.common.symbols

import com.intellij.navigation.ChooseByNameContributor
import com.intellij.navigation.NavigationItem
import com.intellij.openapi.application.readAction
import com.intellij.openapi.progress.ProgressManager
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.symbols.LSWorkspaceSymbolProvider
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.WorkspaceSymbol
import com.jetbrains.lsp.protocol.WorkspaceSymbolParams

/**
 * Workspace symbols from the platform's "go to" contributors: the names each contributor knows
 * that match the query, and the items under those names, turned into symbols by the subclass.
 * A query with a dot is qualified: its last segment is matched against the names, and the symbols
 * (then named by their qualified names) must contain the whole query.
 */
abstract class LSWorkspaceSymbolProviderBase : LSWorkspaceSymbolProvider {
  /**
   * Contributors are asked in this order, so earlier ones fill the result, and the limit, first.
   */
  abstract fun getContributors(): List<ChooseByNameContributor>

  /** The symbol of [item], found by [contributor]; null to leave the item out. */
  abstract fun createWorkspaceSymbol(
    server: LSServer,
    analysisContext: LSAnalysisContext,
    item: NavigationItem,
    contributor: ChooseByNameContributor,
    qualifiedQuery: Boolean,
  ): WorkspaceSymbol?

  /** At most this many symbols are returned. */
  protected open val maxResults: Int get() = 1000

  override suspend fun getWorkspaceSymbols(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: WorkspaceSymbolParams,
  ): List<WorkspaceSymbol> {
    // Spaces around the query are ignored.
    val query = params.query.trim()
    // Any dot makes the query qualified.
    val qualifiedQuery = '.' in query
    // "util.Li" matches names against "Li"; a query without a dot is used whole.
    val namePattern = query.substringAfterLast('.')
    return server.withAnalysisContext { context, _ ->
      readAction {
        val project = context.project
        // Equal symbols from several contributors or names are kept once, in the order first
        // found.
        val result = LinkedHashSet<WorkspaceSymbol>()
        for (contributor in getContributors()) {
          // False leaves out names that are not from the project.
          for (name in contributor.getNames(project, false)) {
            if (!matchesName(name, namePattern)) continue
            // Checked once for each matching name, so a long search can be cancelled between
            // names.
            ProgressManager.checkCanceled()
            for (item in contributor.getItemsByName(name, namePattern, project, false)) {
              val symbol = createWorkspaceSymbol(server, context, item, contributor, qualifiedQuery) ?: continue
              // Example: for "util.List", a symbol named "java.util.List" is kept and one named
              // "List" is not; case is ignored.
              if (qualifiedQuery && !symbol.name.contains(query, ignoreCase = true)) continue
              result += symbol
              // Stops at once when the limit is reached; the remaining contributors are not asked.
              if (result.size >= maxResults) return@readAction result.toList()
            }
          }
        }
        result.toList()
      }
    }
  }

  companion object {
    /**
     * Whether [name] matches [pattern]: every pattern character appears in the name in order, the
     * first one at the start of the name or of one of its words (an upper-case letter, or a letter
     * after '_' or '$'); case is ignored. An empty pattern matches every name.
     */
    fun matchesName(name: String, pattern: String): Boolean {
      // An empty query therefore lists every name, up to [maxResults].
      if (pattern.isEmpty()) return true
      val first = pattern[0]
      for (start in name.indices) {
        // Example: "FooBar" matches "br" (from the word start 'B', then 'r'), but not "ar",
        // because 'a' starts no word.
        val wordStart = start == 0 || name[start].isUpperCase() || name[start - 1] == '_' || name[start - 1] == '$'
        if (wordStart && name[start].equals(first, ignoreCase = true) && isSubsequence(pattern, name, start)) return true
      }
      return false
    }

    private fun isSubsequence(pattern: String, name: String, from: Int): Boolean {
      var position = from
      for (c in pattern) {
        // The first pattern character is matched again at [from], as the caller already found it
        // there.
        while (position < name.length && !name[position].equals(c, ignoreCase = true)) position++
        if (position == name.length) return false
        // The match moves past the name character used, so one name character never serves two
        // pattern characters: "oo" needs two o's.
        position++
      }
      return true
    }
  }
}
