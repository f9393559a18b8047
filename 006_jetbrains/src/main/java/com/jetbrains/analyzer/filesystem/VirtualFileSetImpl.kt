/*
 * Presents a wrapped mutable set as a VirtualFileSet, passing all set operations to it; freeze
 * does nothing.
 */
package com.jetbrains.analyzer.filesystem

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSet
import com.intellij.util.Processor

internal class VirtualFileSetImpl(val set : MutableSet<VirtualFile>) : VirtualFileSet, MutableSet<VirtualFile> by set {
  override fun freezed(): Set<VirtualFile> {
    return this
  }


  override fun freeze() {

  }

  override fun process(processor: Processor<in VirtualFile>): Boolean {
    for (o in set) {
      // Stops at the first false and returns false.
      if (!processor.process(o)) {
        return false
      }
    }
    return true
  }
}
