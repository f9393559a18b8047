/*
 * Keeps gist data for each file in memory as serialized bytes, keyed by file URL and then gist id,
 * in a persistent map held behind an atomic reference. Gists made by newGist are kept in a
 * weak-value registry by id. That registry is passed on to every storage that invalidate creates.
 * A gist holds no reference to a storage: each read and write goes through whichever
 * InMemoryGistStorage the current analyzer context holds. invalidate leaves the receiver unchanged
 * and returns a new storage without the given files.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.containers.CollectionFactory
import com.intellij.util.gist.storage.GistStorage
import com.intellij.util.io.DataExternalizer
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.getFileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

class InMemoryGistStorage private constructor(
  private val gistsByFile: AtomicReference<PersistentMap<FileUrl, PersistentMap<String, GistValue>>>,
  private val gistMap: ConcurrentMap<String, GistImpl<*>>
) : GistStorage() {

  constructor() : this(
    AtomicReference(persistentHashMapOf()),
    CollectionFactory.createConcurrentWeakValueMap<String, GistImpl<*>>()
  )

  /**
   * Builds a new storage from a copy of the map with the given URLs removed, because persistent
   * remove never changes the original map; an empty list returns this same instance.
   */
  fun invalidate(fileUrls: List<FileUrl>): InMemoryGistStorage {
    if (fileUrls.isEmpty()) return this

    var map = gistsByFile.get()
    fileUrls.forEach {
      map = map.remove(it)
    }
    return InMemoryGistStorage(AtomicReference(map), gistMap)
  }

  override fun <Data : Any> newGist(id: String, version: Int, externalizer: DataExternalizer<Data?>): Gist<Data?> {
    // An existing gist with this id is reused, and the unchecked cast relies on callers keeping
    // one Data type per id; for example, an existing version 2 with a requested version 3 throws
    // below.
    val gist = gistMap.computeIfAbsent(id) { createGistImpl(id, version, externalizer, it) } as GistImpl<Data?>
    if (gist.version != version) throw IllegalArgumentException("Gist[$id] already exists, but with version(=${gist.version}) != $version")
    if (gist.externalizer::class.java != externalizer::class.java) {
      throw IllegalArgumentException("Gist[$id] already exists, but with externalizer(=${gist.externalizer}) != $externalizer")
    }
    return gist
  }

  private fun findGist(fileUrl: FileUrl, id: String): GistValue? {
    return gistsByFile.get()[fileUrl]?.get(id)
  }

  private fun <Data : Any> putGist(fileUrl: FileUrl, id: String, version: Int, data: Data?, gistStamp: Int, externalizer: DataExternalizer<Data?>) {
    // updateAndGet may run the lambda more than once under contention, so storeGistValue only
    // derives new maps from the snapshot it is given.
    gistsByFile.updateAndGet {
      storeGistValue(fileUrl, id, version, gistStamp, data, externalizer, it)
    }
  }

  private fun <Data : Any> createGistImpl(id: String, version: Int, externalizer: DataExternalizer<Data?>, key: String): GistImpl<Data> {
    return GistImpl(id, version, externalizer)
  }

  private fun <Data : Any> storeGistValue(fileUrl: FileUrl, id: String, version: Int, gistStamp: Int, data: Data?, externalizer: DataExternalizer<Data?>, map: PersistentMap<FileUrl, PersistentMap<String, GistValue>>): PersistentMap<FileUrl, PersistentMap<String, GistValue>> {
    // Null data is stored with null bytes, so a later read returns a valid null rather than an
    // empty result.
    val newGistValueMap = (map[fileUrl] ?: persistentHashMapOf())
      .put(
        id, GistValue(
          version, gistStamp,
          data?.let { value ->
            ByteArrayOutputStream().use { stream ->
              DataOutputStream(stream).use { externalizer.save(it, value) }
              stream.toByteArray()
            }
          }
        )
      )

    return map.put(fileUrl, newGistValueMap)
  }

  private class GistImpl<Data>(
    val id: String,
    val version: Int,
    val externalizer: DataExternalizer<Data?>
  ) : Gist<Data> {
    override fun id(): String {
      return id
    }

    override fun version(): Int {
      return version
    }

    override fun getProjectData(project: Project?, file: VirtualFile, expectedGistStamp: Int): GistData<Data> {
      val gistValue = currentStorage().findGist(file.getFileUrl(), id) ?: return GistData.empty()
      val dataBytes = gistValue.bytes
      // Version is checked before stamp, so a gist written under another version reads as empty;
      // for example, stored stamp 5 with expected 6 gives outdated(5).
      return when {
        gistValue.version != version -> GistData.empty()
        gistValue.stamp != expectedGistStamp -> GistData.outdated(gistValue.stamp)
        dataBytes == null -> GistData.valid(null, gistValue.stamp)
        else -> GistData.valid(DataInputStream(ByteArrayInputStream(dataBytes)).use { externalizer.read(it) }, gistValue.stamp)
      }
    }

    override fun putProjectData(project: Project?, file: VirtualFile, data: Data?, gistStamp: Int) {
      currentStorage().putGist(file.getFileUrl(), id, version, data, gistStamp, externalizer)
    }
  }

  companion object {
    private fun currentStorage(): InMemoryGistStorage {
      // Fails if the context holds any other GistStorage implementation.
      val gistStorage = AnalyzerContext.current.gistStorage
      return gistStorage as? InMemoryGistStorage ?: error("Expected ${InMemoryGistStorage::class.java.name}, but got ${gistStorage::class.java.name}")
    }
  }
}
