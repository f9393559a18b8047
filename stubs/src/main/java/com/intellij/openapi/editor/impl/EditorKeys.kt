// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.EditorKeys: keys of editor data.
@file:JvmName("EditorKeysKt")
package com.intellij.openapi.editor.impl

import com.intellij.openapi.util.Key

val KERNEL_EDITOR_ID_KEY: Key<EditorId> = Key.create("kernel.editor.id")
