package com.jetbrains.analyzer.util

import com.jetbrains.analyzer.api.FileUrl

/**
 * Constructs a JVM package name according to the file structure.
 *
 * It takes [start]'s name and iterates over all parents along the file structure
 * until the [root] node (exclusive), joining the names with dots.
 *
 * It returns null when a name on the way contains a dot,
 * when there are no parents of [start]
 * or when [root] is not a parent of [start].
 */
internal fun constructJvmPackageName(root: FileUrl, start: FileUrl): String? {
   // path to the file from the project root divided to segments
   val names = ArrayList<String>()
   var current = start
   while (current != root) {
      val name = current.name
      if (name.contains('.')) return null
      names.add(name)
      // Running out of parents without meeting root means root is not an ancestor.
      val parent = current.parent ?: return null
      current = parent
   }

   // Names were collected leaf-first: root /src, start /src/com/foo gives [foo, com], joined as
   // "com.foo".
   return names.asReversed().joinToString(".")
}
