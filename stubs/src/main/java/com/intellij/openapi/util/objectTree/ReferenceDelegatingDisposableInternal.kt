// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.objectTree.ReferenceDelegatingDisposableInternal:
// a disposable whose disposal hands on to another one.
package com.intellij.openapi.util.objectTree

import com.intellij.openapi.Disposable

interface ReferenceDelegatingDisposableInternal : Disposable {
  val disposableDelegate: Disposable

  override fun dispose() {
    disposableDelegate.dispose()
  }
}
