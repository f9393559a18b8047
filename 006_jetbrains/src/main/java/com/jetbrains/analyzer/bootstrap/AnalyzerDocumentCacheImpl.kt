/*
 * Maps virtual files to documents. A LightVirtualFile keeps its document in its own user data, and
 * the document points back to that file. Any other file is looked up in a weak-value map keyed by
 * the file plus an epoch, with a weak identity map going from document back to file. invalidate
 * builds a new cache that shares both maps but gives the listed files a fresh epoch, so later
 * lookups miss the older entries and create new documents. A cache that is not mutable attaches a
 * listener that throws on any document change.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import com.intellij.util.containers.CollectionFactory
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf
import java.util.concurrent.ConcurrentMap

class AnalyzerDocumentCacheImpl private constructor(
  private val fileToDocument: ConcurrentMap<FileKey, Document>,
  private val documentToFile: ConcurrentMap<Document, VirtualFile>,
  private val invalidations: PersistentMap<VirtualFile, Epoch>,
  private val mutable: Boolean
) : AnalyzerDocumentCache {

  /**
   * Epoch does not override equals, so each instance equals only itself, and FileKey equality
   * needs the same file and the very same epoch.
   */
  private class Epoch {
    companion object {
      val ZERO = Epoch()
    }
  }

  private data class FileKey(val file: VirtualFile, val epoch: Epoch)

  private fun fileKeyFor(file: VirtualFile): FileKey {
    /**
     * A file that was never invalidated always uses the shared ZERO epoch, so it keeps hitting one
     * entry.
     */
    val epoch = invalidations[file] ?: Epoch.ZERO
    return FileKey(file, epoch)
  }

  companion object {
    private val VirtualFileUserDataKey: Key<LightVirtualFile> = Key.create<LightVirtualFile>("DocumentFile")
    private val DocumentUserDataKey: Key<Document> = Key.create<Document>("FileDocument")

    fun empty(mutable: Boolean): AnalyzerDocumentCache = AnalyzerDocumentCacheImpl(
      fileToDocument = CollectionFactory.createConcurrentWeakValueMap<FileKey, Document>(),
      documentToFile = CollectionFactory.createConcurrentWeakIdentityMap<Document, VirtualFile>(),
      invalidations = persistentHashMapOf(),
      mutable = mutable
    )
  }

  override fun cacheDocument(file: VirtualFile, create: () -> Document): Document {
    if (file is LightVirtualFile) {
      return file.getUserData(DocumentUserDataKey) ?: run {
        val document = create()
        document.putUserData(VirtualFileUserDataKey, file)
        // If another caller stored a document first, putUserDataIfAbsent returns that one, so
        // every caller gets the same document.
        file.putUserDataIfAbsent(DocumentUserDataKey, document)
      }
    } else {
      // The values are weakly held, so once nothing else references a document its entry can
      // vanish and create runs again.
      return fileToDocument.computeIfAbsent(fileKeyFor(file)) {
        val document = create()
        documentToFile[document] = file
        if (!mutable) {
          document.addDocumentListener(object : DocumentListener {
            override fun beforeDocumentChange(event: DocumentEvent) {
              error("Document modification is not allowed in read analysis context")
            }
          })
        }
        document
      }
    }
  }

  override fun getCachedDocument(file: VirtualFile): Document? {
    return if (file is LightVirtualFile) {
      file.getUserData(DocumentUserDataKey)
    } else {
      fileToDocument[fileKeyFor(file)]
    }
  }

  override fun invalidate(files: List<VirtualFile>): AnalyzerDocumentCache {
    // All files in one call share one new epoch. For example, invalidating file a twice moves it
    // from epoch E1 to E2, and documents cached under E1 are no longer found.
    val epoch = Epoch()
    val newInvalidations = files.associateWith { epoch }
    return AnalyzerDocumentCacheImpl(fileToDocument, documentToFile, invalidations.putAll(newInvalidations), mutable)
  }

  override fun getFile(document: Document): VirtualFile? {
    return document.getUserData(VirtualFileUserDataKey) ?: documentToFile[document]
  }
}
