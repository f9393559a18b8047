package com.jetbrains.ls.api.features.textEdits

import com.jetbrains.lsp.protocol.Position
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.TextEdit

/**
 * Computes the LSP text edits that turn one text into another, from a diff of the two texts split
 * into characters, words or lines.
 */
object TextEditsComputer {
  /**
   * How finely the texts are compared: finer gives smaller edits, coarser a faster diff.
   */
  enum class DiffGranularity { CHARACTER, WORD, LINE }

  /** Above this many differences the changed middle part is replaced by a single edit. */
  private const val MAX_DIFFERENCES = 2000

  /**
   * The edits, in document order and without overlaps, with ranges in [oldText]'s positions.
   * Equal texts give no edits.
   */
  fun computeTextEdits(oldText: String, newText: String, granularity: DiffGranularity = DiffGranularity.WORD): List<TextEdit> {
    if (oldText == newText) return emptyList()
    val oldStarts = tokenStarts(oldText, granularity)
    val newStarts = tokenStarts(newText, granularity)
    val oldTokens = tokens(oldText, oldStarts)
    val newTokens = tokens(newText, newStarts)

    val lineStarts = lineStarts(oldText)
    return diff(oldTokens, newTokens).map { hunk ->
      val start = oldStarts[hunk.oldStart]
      // oldStarts ends with the text length, so a hunk ending after the last token maps to the end
      // of the text.
      val end = oldStarts[hunk.oldEnd]
      val text = newText.substring(newStarts[hunk.newStart], newStarts[hunk.newEnd])
      TextEdit(Range(position(lineStarts, start), position(lineStarts, end)), text)
    }
  }

  /** Token [oldStart, oldEnd) of the old text is replaced by token [newStart, newEnd) of the new. */
  private class Hunk(val oldStart: Int, val oldEnd: Int, val newStart: Int, val newEnd: Int)

  /**
   * The start offsets of the tokens of [text], followed by the text's length.
   */
  private fun tokenStarts(text: String, granularity: DiffGranularity): IntArray {
    val starts = ArrayList<Int>()
    var i = 0
    while (i < text.length) {
      starts += i
      i = when (granularity) {
        DiffGranularity.CHARACTER -> i + 1
        // A line token keeps its '\n'; only the last line may end without one.
        DiffGranularity.LINE -> text.indexOf('\n', i).let { if (it < 0) text.length else it + 1 }
        DiffGranularity.WORD -> {
          val c = text[i]
          var j = i + 1
          when {
            // A run of letters, digits and '_' is one token, and so is a run of spaces and tabs.
            // Any other character, '\n' included, stands alone; e.g. "a_1  +x" gives "a_1", "  ",
            // "+", "x".
            c.isLetterOrDigit() || c == '_' -> while (j < text.length && (text[j].isLetterOrDigit() || text[j] == '_')) j++
            c == ' ' || c == '\t' -> while (j < text.length && (text[j] == ' ' || text[j] == '\t')) j++
          }
          j
        }
      }
    }
    starts += text.length
    return starts.toIntArray()
  }

  private fun tokens(text: String, starts: IntArray): List<String> =
    (0 until starts.size - 1).map { text.substring(starts[it], starts[it + 1]) }

  private fun lineStarts(text: String): IntArray {
    val starts = arrayListOf(0)
    text.forEachIndexed { index, c -> if (c == '\n') starts += index + 1 }
    return starts.toIntArray()
  }

  private fun position(lineStarts: IntArray, offset: Int): Position {
    val found = lineStarts.binarySearch(offset)
    val line = if (found >= 0) found else -found - 2
    return Position(line, offset - lineStarts[line])
  }

  /**
   * Myers' diff: the hunks between the tokens the two lists share, after the common prefix and
   * suffix are set aside.
   */
  private fun diff(a: List<String>, b: List<String>): List<Hunk> {
    var prefix = 0
    while (prefix < a.size && prefix < b.size && a[prefix] == b[prefix]) prefix++
    var suffix = 0
    while (suffix < a.size - prefix && suffix < b.size - prefix && a[a.size - 1 - suffix] == b[b.size - 1 - suffix]) suffix++
    val n = a.size - prefix - suffix
    val m = b.size - prefix - suffix
    if (n == 0 && m == 0) return emptyList()
    val whole = listOf(Hunk(prefix, prefix + n, prefix, prefix + m))
    if (n == 0 || m == 0) return whole

    val max = n + m
    val offset = max + 1
    val v = IntArray(2 * max + 3)
    // trace[d] holds v[-d..d] after step d.
    val trace = ArrayList<IntArray>()
    var end = -1
    for (d in 0..minOf(max, MAX_DIFFERENCES)) {
      for (k in -d..d step 2) {
        // Extend from diagonal k+1 (an insertion) when it reached further, else from k-1 (a
        // deletion).
        var x = if (k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1])) v[offset + k + 1] else v[offset + k - 1] + 1
        var y = x - k
        while (x < n && y < m && a[prefix + x] == b[prefix + y]) {
          x++
          y++
        }
        v[offset + k] = x
        if (x >= n && y >= m) end = d
      }
      // Later steps overwrite v, so each step's values are saved for the walk back.
      trace += v.copyOfRange(offset - d, offset + d + 1)
      if (end >= 0) break
    }
    if (end < 0) return whole

    // Walk back from (n, m), collecting the matched token pairs.
    val matches = ArrayList<Pair<Int, Int>>()
    var x = n
    var y = m
    for (d in end downTo 0) {
      val k = x - y
      val (prevX, prevY) = if (d == 0) {
        0 to 0
      }
      else {
        val previous = trace[d - 1]
        // trace[d - 1] starts at diagonal -(d - 1), so diagonal i sits at index i + d - 1.
        fun at(index: Int) = previous[index + d - 1]
        val prevK = if (k == -d || (k != d && at(k - 1) < at(k + 1))) k + 1 else k - 1
        at(prevK) to at(prevK) - prevK
      }
      while (x > prevX && y > prevY) {
        x--
        y--
        matches += x to y
      }
      x = prevX
      y = prevY
    }
    matches.reverse()

    val hunks = ArrayList<Hunk>()
    var lastX = -1
    var lastY = -1
    // The (n, m) sentinel turns a gap after the last match into a hunk, and starting from -1 does
    // the same for a gap before the first match. E.g. matches (0,0) then (3,1) give a hunk
    // deleting old tokens 1 and 2.
    for ((mx, my) in matches + (n to m)) {
      if (mx > lastX + 1 || my > lastY + 1) hunks += Hunk(prefix + lastX + 1, prefix + mx, prefix + lastY + 1, prefix + my)
      lastX = mx
      lastY = my
    }
    return hunks
  }
}
