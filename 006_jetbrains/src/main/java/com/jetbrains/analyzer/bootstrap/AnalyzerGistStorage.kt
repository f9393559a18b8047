/*
 * Serves each gist request by forwarding it, with the same id, version and externalizer, to the
 * gist storage held by the current AnalyzerContext.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.util.gist.storage.GistStorage
import com.intellij.util.io.DataExternalizer

class AnalyzerGistStorage : GistStorage() {
    override fun <Data : Any?> newGist(id: String, version: Int, externalizer: DataExternalizer<Data>): GistStorage.Gist<Data> {
        return AnalyzerContext.current.gistStorage.newGist(id, version, externalizer)
    }
}
