// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.SerializationResult: the outcome of writing an entity storage cache.
package com.intellij.platform.workspace.storage

sealed class SerializationResult {
  class Success(val size: Long) : SerializationResult()

  class Fail(val problem: Throwable) : SerializationResult()
}
