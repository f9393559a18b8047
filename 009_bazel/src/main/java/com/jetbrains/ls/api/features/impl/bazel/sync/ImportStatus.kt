package com.jetbrains.ls.api.features.impl.bazel.sync

/**
 * Overall outcome of a workspace import, from full success to failure.
 */
enum class ImportStatus {
    /**
     * Import successful
     */
    SUCCESS,

    /**
     * Import partially successful
     */
    PARTIAL_SUCCESS,

    /**
     * Failed to import project
     */
    FAILURE,
}
