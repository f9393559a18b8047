package com.jetbrains.analyzer.api

import com.intellij.util.gist.storage.GistStorage
import com.intellij.util.io.DataExternalizer

/**
 * Gist storage that rejects every request for a gist.
 */
object ThrowingGistStorage : GistStorage() {
    override fun <Data : Any> newGist(
        id: String,
        version: Int,
        externalizer: DataExternalizer<Data>
    ): GistStorage.Gist<Data> {
        // Throws IllegalStateException for every id and version, so no gist is ever created.
        error("Gists are not supported")
    }
}
