// Working replacement for the andel library's andel.text: an immutable text with line lookup, views
// and edit operations (string based).
package andel.text

/** A zero-based line number. */
@JvmInline
value class Line(val line: Int)

/** This number as a [Line]. */
val Int.line: Line get() = Line(this)

/** An immutable text. Lines end at "\n", "\r\n" or a lone "\r". */
class Text private constructor(private val chars: String) {
  /** Start offsets of the lines, computed on first use. */
  internal val lineStarts: IntArray by lazy(LazyThreadSafetyMode.PUBLICATION) { computeLineStarts(chars) }

  internal val string: String get() = chars

  fun view(): TextView = TextViewImpl(this)

  /** A view that can be edited; [MutableTextView.text] gives the edited text, this one stays as it is. */
  fun mutableView(): MutableTextView = MutableTextViewImpl(this)

  override fun toString(): String = chars

  companion object {
    fun fromString(text: String): Text = Text(text)

    internal fun computeLineStarts(s: String): IntArray {
      var starts = IntArray(16)
      var count = 1 // line 0 starts at 0
      var i = 0
      while (i < s.length) {
        val c = s[i]
        if (c == '\n' || c == '\r') {
          if (c == '\r' && i + 1 < s.length && s[i + 1] == '\n') i++
          if (count == starts.size) starts = starts.copyOf(count * 2)
          starts[count++] = i + 1
        }
        i++
      }
      return starts.copyOf(count)
    }
  }
}

/** Read access to a text. */
interface TextView {
  val charCount: Int

  /** The characters from [from] (inclusive) to [to] (exclusive). */
  fun string(from: Int, to: Int): String

  /** The offset where [line] starts; a line past the last one starts at [charCount]. */
  fun lineStartOffset(line: Line): Int
}

/** A view whose text changes with each [edit]. */
interface MutableTextView : TextView {
  fun edit(operation: Operation)

  /** The text as edited so far. */
  fun text(): Text
}

/** Replaces the characters from [from] to [to] (exclusive), which read [deleted], by [inserted]. */
class Operation(val from: Int, val to: Int, val deleted: String, val inserted: String) {
  override fun toString(): String = "Operation($from..$to: \"$deleted\" -> \"$inserted\")"
}

/** An operation replacing the characters of this text from [from] to [to] (exclusive) by [replacement]. */
fun TextView.replaceOperation(from: Int, to: Int, replacement: String): Operation {
  require(from in 0..to && to <= charCount) { "invalid range $from..$to in a text of $charCount chars" }
  return Operation(from, to, string(from, to), replacement)
}

/** The whole text as a char sequence. */
fun TextView.charSequence(): TextFragmentCharSequence = TextFragmentCharSequence(string(0, charCount), 0, charCount)

/** The characters of a text from [from] to [to] (exclusive). */
class TextFragmentCharSequence(private val text: String, private val from: Int, private val to: Int) : CharSequence {
  init {
    require(from in 0..to && to <= text.length) { "invalid range $from..$to in a text of ${text.length} chars" }
  }

  override val length: Int get() = to - from

  override fun get(index: Int): Char {
    if (index !in 0 until length) throw IndexOutOfBoundsException("index $index, length $length")
    return text[from + index]
  }

  override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
    require(startIndex in 0..endIndex && endIndex <= length) { "invalid range $startIndex..$endIndex of $length chars" }
    return TextFragmentCharSequence(text, from + startIndex, from + endIndex)
  }

  override fun toString(): String = text.substring(from, to)

  override fun equals(other: Any?): Boolean =
    other is TextFragmentCharSequence && other.length == length && other.toString() == toString()

  override fun hashCode(): Int = toString().hashCode()
}

private open class TextViewImpl(protected var current: Text) : TextView {
  override val charCount: Int get() = current.string.length

  override fun string(from: Int, to: Int): String = current.string.substring(from, to)

  override fun lineStartOffset(line: Line): Int {
    require(line.line >= 0) { "negative line ${line.line}" }
    val starts = current.lineStarts
    return if (line.line < starts.size) starts[line.line] else charCount
  }
}

private class MutableTextViewImpl(text: Text) : TextViewImpl(text), MutableTextView {
  override fun edit(operation: Operation) {
    val s = current.string
    require(operation.from in 0..operation.to && operation.to <= s.length) {
      "operation $operation does not fit a text of ${s.length} chars"
    }
    check(s.regionMatches(operation.from, operation.deleted, 0, operation.deleted.length) &&
          operation.to - operation.from == operation.deleted.length) {
      "operation $operation was made for another text"
    }
    current = Text.fromString(s.substring(0, operation.from) + operation.inserted + s.substring(operation.to))
  }

  override fun text(): Text = current
}
