/*
 * Supplies an EditorFactory in which every editor is an ImaginaryEditor built on the top-level
 * form of the given document. Each new editor is registered with the current ClientEditorManager
 * and then announced to the factory's listeners. Release runs in reverse order: listeners first,
 * then the manager. Documents are DocumentImpl instances registered with one shared multicaster.
 * Editor queries read the editors of all ClientEditorManager instances through collectAllEditors.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.event.EditorEventMulticaster
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.ImaginaryEditor
import com.intellij.openapi.editor.impl.KERNEL_EDITOR_ID_KEY
import com.intellij.openapi.editor.impl.ad.isRhizomeAdRebornEnabled
import com.intellij.openapi.editor.impl.event.EditorEventMulticasterImpl
import com.intellij.openapi.fileEditor.impl.text.AsyncEditorLoader
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.PsiDocumentManagerBase
import com.intellij.util.EventDispatcher
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.text.CharArrayCharSequence
import java.util.stream.Stream
import kotlin.streams.asStream

class AnalyzerEditorFactory : EditorFactory() {

  /**
   * Every document created here is registered with this instance, and getEventMulticaster returns
   * this same instance.
   */
  private val editorEventMulticaster = EditorEventMulticasterImpl()
  private val editorFactoryEventDispatcher: EventDispatcher<EditorFactoryListener> =
    EventDispatcher.create<EditorFactoryListener>(EditorFactoryListener::class.java)


  override fun createDocument(text: CharSequence,
                              acceptsSlashR: Boolean,
                              allowUpdatesWithoutWriteAction: Boolean): Document {
    // All createDocument overloads end here. The text-only and char-array ones pass false for
    // acceptsSlashR and allowUpdatesWithoutWriteAction, and the flag-only one starts from an empty
    // string.
    val document = DocumentImpl(text, acceptsSlashR, allowUpdatesWithoutWriteAction)
    editorEventMulticaster.registerDocument(document)
    return document
  }
  override fun createDocument(allowUpdatesWithoutWriteAction: Boolean): Document =
    createDocument("", false, allowUpdatesWithoutWriteAction)

  override fun createDocument(text: CharArray): Document =
    createDocument(CharArrayCharSequence(*text))

  override fun createDocument(text: CharSequence): Document =
    createDocument(text, false, false)

  /**
   * Only the current client's editors are visited, not those of all managers. Only editors whose
   * async loading is finished are cast to EditorEx and reinitialized.
   */
  override fun refreshAllEditors() {
    for (editor in ClientEditorManager.getCurrentInstance().getEditors()) {
      if (AsyncEditorLoader.isEditorLoaded(editor)) {
        (editor as EditorEx).reinitSettings()
      }
    }
  }

  /**
   * Every overload drops kind, fileType, file and isViewer, so a viewer is the same kind of
   * ImaginaryEditor as an editor.
   */
  override fun createEditor(document: Document): Editor =
    createImaginaryEditor(document, null)

  override fun createViewer(document: Document): Editor =
    createImaginaryEditor(document, null)

  override fun createEditor(document: Document, project: Project?): Editor =
    createImaginaryEditor(document, project)

  override fun createEditor(document: Document, project: Project?, kind: EditorKind): Editor =
    createImaginaryEditor(document, project)

  override fun createViewer(document: Document, project: Project?): Editor =
    createImaginaryEditor(document, project)

  override fun createViewer(document: Document, project: Project?, kind: EditorKind): Editor =
    createImaginaryEditor(document, project)

  override fun createEditor(document: Document,
                            project: Project?,
                            fileType: FileType, isViewer: Boolean): Editor =
    createImaginaryEditor(document, project)

  override fun createEditor(document: Document,
                            project: Project?,
                            file: VirtualFile, isViewer: Boolean): Editor =
    createImaginaryEditor(document, project)

  override fun createEditor(document: Document,
                            project: Project?,
                            file: VirtualFile,
                            isViewer: Boolean,
                            kind: EditorKind): Editor =
    createImaginaryEditor(document, project)

  private fun createImaginaryEditor(document: Document,
                                    project: Project?): Editor {
    // The overloads without a project pass null, so createEditor(document) and
    // createViewer(document) always throw IllegalStateException here.
    checkNotNull(project) { "Cannot create an editor without a project." }

    // The editor and the kernel editor id are attached to the top-level document returned by
    // PsiDocumentManagerBase, which may differ from the document passed in.
    val doc: Document = PsiDocumentManagerBase.getTopLevelDocument(document)
    val editor: Editor = ImaginaryEditor(project, doc)
    ensureKernelEditorId(doc)
    // The manager records the editor before listeners hear of it, so a listener can already find
    // the editor through the manager.
    ClientEditorManager.getCurrentInstance().editorCreated(editor)
    val editorCreated = EditorFactoryEvent(this, editor)
    editorFactoryEventDispatcher.getMulticaster().editorCreated(editorCreated)
    return editor
  }

  @RequiresEdt
  override fun releaseEditor(editor: Editor) {
    // Listeners are notified, then the editor manager; the editor itself is not disposed here.
    val editorClosed = EditorFactoryEvent(this, editor)
    // Listeners run while the manager still holds the editor, so they can still find it during
    // editorReleased.
    editorFactoryEventDispatcher.getMulticaster().editorReleased(editorClosed)
    ClientEditorManager.getCurrentInstance().editorReleased(editor)
  }

  /**
   * Keeps editors whose document equals the given one; a null project matches editors of any
   * project.
   */
  override fun editors(document: Document, project: Project?): Stream<Editor> =
    collectAllEditors().filter { editor ->
      (editor.document == document) && (project == null || project == editor.project)
    }.asStream()

  override fun getEditorList(): List<Editor> {
    return collectAllEditors().toList()
  }

  override fun getAllEditors(): Array<Editor> {
    val list = getEditorList()
    // An empty result returns the shared Editor.EMPTY_ARRAY instead of a new array.
    return if (list.isEmpty()) Editor.EMPTY_ARRAY else list.toTypedArray()
  }

  override fun addEditorFactoryListener(listener: EditorFactoryListener) {
    editorFactoryEventDispatcher.addListener(listener)
  }

  override fun addEditorFactoryListener(listener: EditorFactoryListener, parentDisposable: Disposable) {
    editorFactoryEventDispatcher.addListener(listener, parentDisposable)
  }

  override fun removeEditorFactoryListener(listener: EditorFactoryListener) {
    editorFactoryEventDispatcher.removeListener(listener)
  }

  override fun getEventMulticaster(): EditorEventMulticaster = editorEventMulticaster
}

/**
 * The sequence is lazy, so it reflects the managers' editors at the moment it is consumed,
 * including through the stream returned by editors.
 */
internal fun collectAllEditors(): Sequence<Editor> {
  return ClientEditorManager.getAllInstances().asSequence().flatMap { it.editorsSequence() }
}

/**
 * An existing id is kept, so repeated editors on one document share one id; nothing is set when
 * the flag is off.
 */
internal fun ensureKernelEditorId(document: Document) {
  if (isRhizomeAdRebornEnabled() && document.getUserData(KERNEL_EDITOR_ID_KEY) == null) {
    document.putUserData(KERNEL_EDITOR_ID_KEY, EditorId.create())
  }
}
