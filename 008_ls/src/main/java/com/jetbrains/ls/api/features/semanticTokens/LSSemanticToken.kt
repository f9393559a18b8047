/*
 * Semantic token types and modifiers are plain names, and the predefined ones have private
 * constructors, so only the instances listed in their companions exist. An LSSemanticToken pairs
 * one type with its modifiers, and LSSemanticTokenWithRange places it in the document. The legend
 * in LSSemanticTokens matches types and modifiers by name, not by identity, so any implementation
 * with the same name counts as the same entry.
 */
package com.jetbrains.ls.api.features.semanticTokens

import com.jetbrains.lsp.protocol.Range

/**
 * A token type of the legend; [name] is the name the client sees.
 */
interface LSSemanticTokenType {
  val name: String
}

/**
 * A token modifier of the legend; [name] is the name the client sees.
 */
interface LSSemanticTokenModifier {
  val name: String
}

/**
 * The token types the LSP specification names.
 */
class LSSemanticTokenTypePredefined private constructor(override val name: String) : LSSemanticTokenType {
  /**
   * Returns the client-facing name, so logs show for example "typeParameter" rather than an object
   * hash.
   */
  override fun toString(): String = name

  companion object {
    val NAMESPACE: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("namespace")
    val CLASS: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("class")
    val ENUM: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("enum")
    val INTERFACE: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("interface")
    val STRUCT: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("struct")
    val TYPE_PARAMETER: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("typeParameter")
    val PARAMETER: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("parameter")
    val VARIABLE: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("variable")
    val PROPERTY: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("property")
    val ENUM_MEMBER: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("enumMember")
    val DECORATOR: LSSemanticTokenTypePredefined = LSSemanticTokenTypePredefined("decorator")

    /**
     * A provider that returns this list fixes the legend order, and a type's encoded index is its
     * position in the legend, so reordering the list changes the integers sent to the client.
     */
    val ALL: List<LSSemanticTokenTypePredefined> =
      listOf(NAMESPACE, CLASS, ENUM, INTERFACE, STRUCT, TYPE_PARAMETER, PARAMETER, VARIABLE, PROPERTY, ENUM_MEMBER, DECORATOR)
  }
}

/**
 * The token modifiers the LSP specification names.
 */
class LSSemanticTokenModifierPredefined private constructor(override val name: String) : LSSemanticTokenModifier {
  override fun toString(): String = name

  companion object {
    val DECLARATION: LSSemanticTokenModifierPredefined = LSSemanticTokenModifierPredefined("declaration")
    val READONLY: LSSemanticTokenModifierPredefined = LSSemanticTokenModifierPredefined("readonly")
    val STATIC: LSSemanticTokenModifierPredefined = LSSemanticTokenModifierPredefined("static")
    val ABSTRACT: LSSemanticTokenModifierPredefined = LSSemanticTokenModifierPredefined("abstract")
    val MODIFICATION: LSSemanticTokenModifierPredefined = LSSemanticTokenModifierPredefined("modification")
    val DEFAULT_LIBRARY: LSSemanticTokenModifierPredefined = LSSemanticTokenModifierPredefined("defaultLibrary")

    /**
     * Modifier bits are 1 shl the legend index. When a provider lists these first, STATIC is at
     * index 2 and sets bit value 4.
     */
    val ALL: List<LSSemanticTokenModifierPredefined> =
      listOf(DECLARATION, READONLY, STATIC, ABSTRACT, MODIFICATION, DEFAULT_LIBRARY)
  }
}

data class LSSemanticToken(val type: LSSemanticTokenType, val modifiers: List<LSSemanticTokenModifier>) {
  /**
   * Appends after the existing modifiers and returns a new token, leaving this one unchanged.
   * Duplicates are kept, but they set the same bit when encoded. For example,
   * [STATIC].withModifiers(READONLY) gives [STATIC, READONLY].
   */
  fun withModifiers(vararg added: LSSemanticTokenModifier): LSSemanticToken = copy(modifiers = modifiers + added)
}

/**
 * The encoder drops a token whose range spans lines or is empty.
 */
data class LSSemanticTokenWithRange(val token: LSSemanticToken, val range: Range)
