/*
 * Holds one replacement of the document range from..to by snippetText and turns caret or template
 * data from mod commands into snippet tab stops. Both methods map absolute document offsets into
 * positions inside snippetText, using from - diff as the offset where that text would begin once
 * written. They return null when a position falls outside the text, and otherwise return a copy.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModStartTemplate
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData

data class MainEdit(
  val from: Int,
  val to: Int,
  val snippetText: String,
  val snippet: ModCommandData.Snippet,
  val diff: Int,
) {
  fun toEdit(): MyEdit = MyEdit(from, to, snippet.toString(snippetText))

  fun remapForNavigation(document: Document, cmd: ModNavigate): MainEdit? {
    // Example: from 10 and diff 2 give 8, so a caret at 12 becomes position 4 in snippetText.
    val offsetIfThisWasWritten = from - diff
    val nav = cmd.caret - offsetIfThisWasWritten
    if (nav > snippetText.length) {
      // caret lies past the snippet: take in the following text on the same line
      val delta = nav - snippetText.length
      val dataTo = delta + to
      val stillOnTheSameLine = dataTo <= document.textLength &&
                               document.getLineNumber(dataTo) == document.getLineNumber(to)
      // Growing to and snippetText by the same delta makes nav equal the new text length, so the
      // recursive call lands in the branch below and returns a copy.
      if (stillOnTheSameLine) {
        val text = document.getText(TextRange(to, to + delta))
        return copy(to = to + delta, snippetText = snippetText + text)
          .remapForNavigation(document, cmd)
      }
    }
    if (nav in 0..snippetText.length) {
      // A selection becomes tab stop 1 spanning it plus a final stop 0 at its end; if either end
      // falls outside the text, only a bare stop at the caret is added.
      if (cmd.selectionStart != cmd.selectionEnd) {
        val selectionStart = cmd.selectionStart - offsetIfThisWasWritten
        val selectionEnd = cmd.selectionEnd - offsetIfThisWasWritten
        if (selectionStart in 0..snippetText.length && selectionEnd in 0..snippetText.length) {
          return copy(snippet = snippet.add(
            ModCommandData.SnippetVar(
              selectionStart, selectionEnd, 1),
            ModCommandData.SnippetVar(
              selectionEnd, selectionEnd, 0)
          ))
        }
      }
      return copy(snippet = snippet.add(ModCommandData.SnippetVar(nav, nav, 0)))
    }
    // Reached when the caret lies before the text, or past it where the extra text would cross a
    // line or the document end.
    return null
  }

  fun fromTemplate(
    cmd: ModStartTemplate,
  ): MainEdit? {
    val vars = mutableListOf<ModCommandData.SnippetVar>()
    val offsetIfThisWasWritten = from - diff
    val text = snippetText
    val names = mutableMapOf<String, Int>()
    var varIndex = 0
    // First pass: end fields become stop 0, and expression fields take rising indices from 1, with
    // fields of the same varName sharing one index and unnamed ones each getting a new index.
    cmd.fields.forEach {
      when (it) {
        is ModStartTemplate.EndField -> {
          val from = it.range.startOffset - offsetIfThisWasWritten
          if (from !in 0..text.length) return null
          vars += ModCommandData.SnippetVar(from, from, 0)
        }
        is ModStartTemplate.ExpressionField -> {
          val varRange = it.range
          val from = varRange.startOffset - offsetIfThisWasWritten
          val to = varRange.endOffset - offsetIfThisWasWritten
          if (from !in 0..text.length || to !in 0..text.length) return null
          val i = it.varName?.let { varName ->
            names.computeIfAbsent(varName) { ++varIndex }
          } ?: ++varIndex
          vars += ModCommandData.SnippetVar(from, to, i)
        }
        is ModStartTemplate.DependantVariableField -> {
          // skip at first
        }
      }
    }
    // Dependant fields are handled second so that names already holds every named expression
    // variable; such a field reuses its source's index only when both ranges hold equal text,
    // otherwise it gets an index keyed by its own varName.
    cmd.fields.forEach {
      if (it is ModStartTemplate.DependantVariableField) {
        val varRange = it.range
        val from = varRange.startOffset - offsetIfThisWasWritten
        val to = varRange.endOffset - offsetIfThisWasWritten
        if (from !in 0..text.length || to !in 0..text.length) return null
        val dependantIndex = names[it.dependantVariableName]
        val varValue = cmd.fields.asSequence().filterIsInstance<ModStartTemplate.ExpressionField>()
          .firstOrNull { field -> field.varName == it.dependantVariableName }
        // reuse the index of the variable it depends on only if both hold the same text
        val sameText = dependantIndex != null && varValue != null && run {
          val valueFrom = varValue.range.startOffset - offsetIfThisWasWritten
          val valueTo = varValue.range.endOffset - offsetIfThisWasWritten
          valueFrom in 0..text.length && valueTo in 0..text.length &&
            text.substring(valueFrom, valueTo) == text.substring(from, to)
        }
        val i =
          if (sameText) {
            dependantIndex!!
          }
          else {
            names.computeIfAbsent(it.varName) { ++varIndex }
          }
        vars += ModCommandData.SnippetVar(from, to, i)
      }
    }
    return copy(snippet = ModCommandData.Snippet("", vars))
  }
}
