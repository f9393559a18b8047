// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.ReadActions: run read and write actions.
@file:JvmName("ReadActionsKt")
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

fun <T> runReadAction(runnable: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable { runnable() })

fun <T> runReadActionBlocking(runnable: () -> T): T = runReadAction(runnable)

/**
 * Just blocks; the platform's restarts on pending write actions.
 */
suspend fun <T> readAction(action: () -> T): T = runReadAction(action)

fun <T> runWriteAction(runnable: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable { runnable() })
