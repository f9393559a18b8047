package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlTrie

// Visits every node with a payload, either after (processChildrenFirst) or before its children.
internal fun <V: Any> FileUrlTrie<V>.traverseRoots(processChildrenFirst: Boolean, consumer: (FileUrl, V) -> Unit) {
  // Trees without roots (null) visit nothing; each root starts its own depth-first walk.
  roots()?.let { list ->
    for (i in 0 until list.size) {
      traverseNode(this, processChildrenFirst, list.get(i), consumer)
    }
  }
}

private fun <V: Any> traverseNode(
  trie: FileUrlTrie<V>,
  processChildrenFirst: Boolean,
  id: FileUrl,
  consumer: (FileUrl, V) -> Unit,
) {
  // Children-first gives post-order, so a node is consumed only after its whole subtree; otherwise
  // pre-order.
  if (processChildrenFirst) {
    trie.children(id)?.let { list ->
      for (i in 0 until list.size) {
        traverseNode(trie, processChildrenFirst, list.get(i), consumer)
      }
    }
    // Nodes without a payload are still descended through but never reach the consumer.
    trie.payload(id)?.let { node ->
      consumer(id, node)
    }
  }
  else {
    trie.payload(id)?.let { node ->
      consumer(id, node)
    }
    trie.children(id)?.let { list ->
      for (i in 0 until list.size) {
        traverseNode(trie, processChildrenFirst, list.get(i), consumer)
      }
    }
  }
}
