// Stand-in for the IntelliJ Platform's com.intellij.openapi.progress.RunBlockingMaybeCancellable: runs a suspending block from blocking code.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

fun <T> runBlockingMaybeCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking { action() }
