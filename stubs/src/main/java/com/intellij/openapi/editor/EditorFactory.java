// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.EditorFactory: only the members this project calls or overrides.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.stream.Stream;

/**
 * Every factory method here returns null and every listener call is ignored. The platform's
 * factory builds real documents and editors, and gives an empty list or array when there are none.
 */
public class EditorFactory {
  public Document createDocument(CharSequence text, boolean acceptsSlashR, boolean allowUpdatesWithoutWriteAction) { return null; }
  public Document createDocument(boolean allowUpdatesWithoutWriteAction) { return null; }
  public Document createDocument(char[] text) { return null; }
  public Document createDocument(CharSequence text) { return null; }
  public void refreshAllEditors() { }
  public Editor createEditor(Document document) { return null; }
  public Editor createViewer(Document document) { return null; }
  public Editor createEditor(Document document, Project project) { return null; }
  public Editor createEditor(Document document, Project project, EditorKind kind) { return null; }
  public Editor createViewer(Document document, Project project) { return null; }
  public Editor createViewer(Document document, Project project, EditorKind kind) { return null; }
  public Editor createEditor(Document document, Project project, FileType fileType, boolean isViewer) { return null; }
  public Editor createEditor(Document document, Project project, VirtualFile file, boolean isViewer) { return null; }
  public Editor createEditor(Document document, Project project, VirtualFile file, boolean isViewer, EditorKind kind) { return null; }
  public void releaseEditor(Editor editor) { }
  public Stream<Editor> editors(Document document, Project project) { return null; }
  public java.util.List<Editor> getEditorList() { return null; }
  public Editor[] getAllEditors() { return null; }
  public void addEditorFactoryListener(EditorFactoryListener listener) { }
  public void addEditorFactoryListener(EditorFactoryListener listener, Disposable parentDisposable) { }
  public void removeEditorFactoryListener(EditorFactoryListener listener) { }
  public EditorEventMulticaster getEventMulticaster() { return null; }
}
