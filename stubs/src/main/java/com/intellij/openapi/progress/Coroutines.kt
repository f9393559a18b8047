// Stand-in for the IntelliJ Platform's com.intellij.openapi.progress.Coroutines: blocking and context helpers for coroutines.
@file:JvmName("CoroutinesKt")
package com.intellij.openapi.progress

import com.intellij.openapi.application.AccessToken
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * runBlockingCancellable is plain runBlocking here, with no link to the current progress indicator
 * or job cancellation.
 */
fun <T> runBlockingCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking(block = action)

fun <T> prepareThreadContext(action: (CoroutineContext) -> T): T = action(EmptyCoroutineContext)

fun getLockPermitContext(forSharing: Boolean): Pair<CoroutineContext, AccessToken> =
  EmptyCoroutineContext to AccessToken.EMPTY_ACCESS_TOKEN
