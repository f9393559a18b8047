// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.ToBuilder: makes a mutable copy of a storage.
@file:JvmName("ToBuilderKt")
package com.intellij.platform.workspace.storage

fun ImmutableEntityStorage.toBuilder(): MutableEntityStorage = MutableEntityStorage.from(this)
