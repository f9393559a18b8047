package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage

/**
 * Pushes and pops are expected to pair up, with popStorage releasing the most recently pushed
 * storage.
 */
interface LSScopedEntityStorageConsumer {
    /**
     * Accepts a storage that we will get entities from
     */
    fun pushStorage(storage: MutableEntityStorage, source: EntitySource)

    /**
     * An indicator that we no longer need the last pushed [MutableEntityStorage]
     */
    fun popStorage()
}
