// Working replacement for the fleet library's fleet.radixTrie: a persistent (immutable) map from int
// keys to values, as a fixed-depth 32-way radix trie with path copying.
package fleet.radixTrie

private const val BITS = 5
private const val WIDTH = 1 shl BITS
private const val MASK = WIDTH - 1
private const val TOP_SHIFT = 30 // 7 levels of 5 bits cover 32-bit keys (the top level uses 2)

/**
 * One node of the trie. A node is never changed once a put has returned, except by a later put with
 * the same non-null editor that created it: puts sharing an editor (one batch) update the nodes they
 * created in place, while every node reachable from an older version stays untouched.
 */
class RadixTrieNode<V> private constructor(
  private val editor: Any?,
  private val slots: Array<Any?>,
) {
  companion object {
    private val EMPTY = RadixTrieNode<Any?>(null, arrayOfNulls(WIDTH))

    @Suppress("UNCHECKED_CAST")
    fun <V> empty(): RadixTrieNode<V> = EMPTY as RadixTrieNode<V>
  }

  internal fun lookup(key: Int): V? {
    var node: RadixTrieNode<*> = this
    var shift = TOP_SHIFT
    while (shift > 0) {
      node = node.slots[(key ushr shift) and MASK] as RadixTrieNode<*>? ?: return null
      shift -= BITS
    }
    @Suppress("UNCHECKED_CAST")
    return node.slots[key and MASK] as V?
  }

  internal fun assoc(editor: Any?, key: Int, value: V): RadixTrieNode<V> = assoc(editor, key, value, TOP_SHIFT)

  private fun assoc(editor: Any?, key: Int, value: Any?, shift: Int): RadixTrieNode<V> {
    val index = (key ushr shift) and MASK
    val newSlot: Any? =
      if (shift == 0) value
      else ((slots[index] as RadixTrieNode<V>?) ?: empty()).assoc(editor, key, value, shift - BITS)
    if (editor != null && editor === this.editor) {
      slots[index] = newSlot
      return this
    }
    val copy = slots.copyOf()
    copy[index] = newSlot
    return RadixTrieNode(editor, copy)
  }
}

/** The value stored under [key], or null. */
operator fun <V> RadixTrieNode<V>.get(key: Int): V? = lookup(key)

/**
 * A trie with [value] under [key]; this one is unchanged. Puts made with the same [editor] object may
 * reuse (and update) the nodes created by each other, so a batch of puts only copies each path once;
 * pass a new editor for each batch, or null to always copy.
 */
fun <V> RadixTrieNode<V>.put(editor: Any?, key: Int, value: V): RadixTrieNode<V> = assoc(editor, key, value)
