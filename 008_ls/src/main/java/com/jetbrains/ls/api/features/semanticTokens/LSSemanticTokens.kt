package com.jetbrains.ls.api.features.semanticTokens

import com.jetbrains.ls.api.features.LSConfiguration

object LSSemanticTokens {
  /**
   * The legend of all semantic token providers of [config]: each type and modifier once, in the
   * order the providers list them.
   */
  fun createRegistry(config: LSConfiguration): Registry {
    val providers = config.entries.filterIsInstance<LSSemanticTokensProvider>()
    return Registry(
      providers.flatMap { it.supportedTokenTypes }.distinctBy { it.name },
      providers.flatMap { it.supportedTokenModifiers }.distinctBy { it.name },
    )
  }

  class Registry(val types: List<LSSemanticTokenType>, val modifiers: List<LSSemanticTokenModifier>) {
    /**
     * createRegistry makes names distinct. A duplicate name passed in directly maps to its last
     * index.
     */
    private val typeIndex = types.withIndex().associate { (index, type) -> type.name to index }
    private val modifierIndex = modifiers.withIndex().associate { (index, modifier) -> modifier.name to index }

    /**
     * The LSP encoding of [tokens]: five integers per token (line delta, start delta, length,
     * type index, modifier bits), relative to the token before it in document order. Tokens that
     * span lines, are empty, or whose type is not in the legend are left out; so are modifiers not
     * in the legend.
     */
    fun encode(tokens: List<LSSemanticTokenWithRange>): List<Int> {
      val sorted = tokens
        .filter { it.range.start.line == it.range.end.line && it.range.end.character > it.range.start.character }
        .filter { it.token.type.name in typeIndex }
        .sortedWith(compareBy({ it.range.start.line }, { it.range.start.character }))
      val data = ArrayList<Int>(sorted.size * 5)
      var previousLine = 0
      var previousStart = 0
      for ((token, range) in sorted) {
        val line = range.start.line
        val start = range.start.character
        data += line - previousLine
        // The start is relative only on the same line; on a new line it is absolute. E.g. tokens
        // at (2,4), (2,10) and (3,1) give starts 4, 6 and 1.
        data += if (line == previousLine) start - previousStart else start
        data += range.end.character - start
        data += typeIndex.getValue(token.type.name)
        // Modifiers absent from the legend add no bit. E.g. modifiers at legend positions 0 and 2
        // give 0b101 = 5.
        data += token.modifiers.fold(0) { bits, modifier -> modifierIndex[modifier.name]?.let { bits or (1 shl it) } ?: bits }
        previousLine = line
        previousStart = start
      }
      return data
    }
  }
}
