// Stand-in for the IntelliJ Platform's com.intellij.util CoroutineScope.asDisposable extension: a disposable disposed when the scope ends.
@file:JvmName("CoroutineScopesKt")
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

fun CoroutineScope.asDisposable(): Disposable {
  val disposable = Disposable { }
  coroutineContext[Job]?.invokeOnCompletion { Disposer.dispose(disposable) }
  return disposable
}
