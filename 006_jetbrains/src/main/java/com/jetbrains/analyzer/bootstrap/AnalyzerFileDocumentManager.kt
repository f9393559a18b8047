/*
 * Supplies documents for virtual files from the document cache of AnalyzerContext.current,
 * building each document once from the file's loaded text. Every new document gets three
 * listeners: two forward edits to the context's PSI document manager, the first through a priority
 * event collector, and one marks the file's URL dirty in the mutable file index. Cached lookups
 * and document-to-file mapping use the same cache, so results depend on the context current at
 * call time. Saving, reloading and write requests are not carried out.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.AbstractFileViewProvider
import com.intellij.psi.impl.PsiDocumentManagerBase
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile
import java.util.function.Predicate

public class AnalyzerFileDocumentManager(): FileDocumentManager() {
  public override fun getDocument(file: VirtualFile): Document? {
    return AnalyzerContext.current.documentCache.cacheDocument(file = file) {
      val text = LoadTextUtil.loadText(file)
      // Only a stored value of exactly true makes the document free-threaded; null or false gives
      // an ordinary document.
      val freeThreaded = file.getUserData(AbstractFileViewProvider.FREE_THREADED) == true
      // The document accepts '\r' only for a LightVirtualFile whose loaded text already contains
      // one; every other file gets the flag false.
      val acceptsSlashR = file is LightVirtualFile && StringUtil.indexOf(text, '\r') >= 0
      val documentEx = DocumentImpl(text, acceptsSlashR, freeThreaded)
      // The new document starts with the same modification stamp as its file.
      documentEx.setModificationStamp(file.modificationStamp)
      // The PSI document manager is looked up from the current context each time an event arrives
      documentEx.addDocumentListener(DelegatingDocumentListener {
        PsiDocumentManagerBase.PriorityEventCollector(AnalyzerContext.current.psiDocumentManagerEx as AnalyzerPsiDocumentManager)
      })
      documentEx.addDocumentListener(DelegatingDocumentListener {
        AnalyzerContext.current.psiDocumentManagerEx as AnalyzerPsiDocumentManager
      })
      documentEx.addDocumentListener(object: DocumentListener {
        public override fun documentChanged(event: DocumentEvent) {
          // The file is found through the document cache, so only documents mapped back to a
          // FileUrlVirtualFile mark the index dirty; others are ignored.
          val virtualFile = this@AnalyzerFileDocumentManager.getFile(document = event.document)
          if (virtualFile is FileUrlVirtualFile) {
            val fileIndex = AnalyzerContext.current.fileIndex as MutableFileIndex
            fileIndex.markDirty(virtualFile.fileUrl, event.document)
          }
        }
      })
      return@cacheDocument documentEx
    }
  }

  public override fun getCachedDocument(file: VirtualFile): Document? {
    return AnalyzerContext.current.documentCache.getCachedDocument(file = file)
  }

  public override fun getFile(document: Document): VirtualFile? {
    return AnalyzerContext.current.documentCache.getFile(document = document)
  }

  public override fun saveAllDocuments() {
  }

  public override fun saveDocuments(filter: Predicate<in Document>) {
  }

  public override fun saveDocument(document: Document) {
  }

  public override fun saveDocumentAsIs(document: Document) {
  }

  public override fun getUnsavedDocuments(): Array<Document> = emptyArray()

  public override fun isDocumentUnsaved(document: Document): Boolean {
    return true
  }

  public override fun isFileModified(file: VirtualFile): Boolean {
    return false
  }

  public override fun isPartialPreviewOfALargeFile(document: Document): Boolean {
    return false
  }

  public override fun reloadFromDisk(document: Document, project: Project?) {
  }

  /**
   * Every file and project, including null ones, gets "\n" as separator.
   */
  public override fun getLineSeparator(file: VirtualFile?, project: Project?): String = "\n"

  /**
   * Write requests are always refused.
   */
  public override fun requestWriting(document: Document, project: Project?): Boolean {
    return false
  }

  public override fun reloadFiles(vararg files: VirtualFile) {
  }
}
