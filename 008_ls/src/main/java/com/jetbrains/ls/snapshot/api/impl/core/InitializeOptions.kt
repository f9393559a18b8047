package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.lsp.protocol.NotificationType
import kotlinx.serialization.builtins.serializer

/**
 * Method names in the intellij namespace carry notifications beyond the standard protocol; this
 * one has no parameters.
 */
val ReadyForTestNotification: NotificationType<Unit> = NotificationType("intellij/ready-for-test", Unit.serializer())

val ImportLogNotification: NotificationType<ImportLogParams> = NotificationType("intellij/importLog", ImportLogParams.serializer())
