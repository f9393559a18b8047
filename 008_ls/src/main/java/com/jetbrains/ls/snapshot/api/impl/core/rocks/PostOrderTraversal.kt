package com.jetbrains.ls.snapshot.api.impl.core.rocks

/**
 * Traverses a tree and returns elements of the tree in post-order.
 *
 * Example:
 * ```
 * val digraph = mapOf(
 *   1 to listOf(2, 3),
 *   2 to listOf(4, 5),
 *   3 to listOf(),
 *   4 to listOf(),
 *   5 to listOf()
 * )
 * val root: Int = 1
 * val children = { it: Int -> digraph.getValue(it) }
 * assertEquals(listOf(4, 5, 2, 3, 1), postorderTraversal(listOf(root), children).toList())
 * ```
 */
internal fun <T> postorderTraversal(roots: List<T>, children: (T) -> List<T>): Sequence<T> {
  return sequence {
    val nodes = ArrayDeque<T>()
    val stack = ArrayDeque<T>()
    stack += roots
    while (stack.isNotEmpty()) {
      val node = stack.removeLast()
      nodes += node
      // Children are pushed in order, so the last child is popped first; reversing nodes then
      // yields children left to right, as in the example.
      children(node).forEach { stack += it }
    }
    // Every node is collected before the first yield, so the whole tree is walked even if the
    // sequence is only partly consumed.
    while (nodes.isNotEmpty()) {
      val node = nodes.removeLast()
      yield(node)
    }
  }
}
