// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileEditor.FileDocumentManager: only the members this project calls or overrides.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.function.Predicate;

/**
 * Every lookup returns null or false and every save or reload does nothing. The platform's
 * getDocument gives a text file's document, and getUnsavedDocuments never returns null.
 */
public class FileDocumentManager {
  public static FileDocumentManager getInstance() { return com.intellij.openapi.application.ApplicationManager.getApplication().getService(FileDocumentManager.class); }

  public Document getDocument(VirtualFile file) { return null; }
  public Document getCachedDocument(VirtualFile file) { return null; }
  public VirtualFile getFile(Document document) { return null; }
  public void saveAllDocuments() { }
  public void saveDocuments(Predicate<? super Document> filter) { }
  public void saveDocument(Document document) { }
  public void saveDocumentAsIs(Document document) { }
  public Document[] getUnsavedDocuments() { return null; }
  public boolean isDocumentUnsaved(Document document) { return false; }
  public boolean isFileModified(VirtualFile file) { return false; }
  public boolean isPartialPreviewOfALargeFile(Document document) { return false; }
  public void reloadFromDisk(Document document, Project project) { }
  public String getLineSeparator(VirtualFile file, Project project) { return null; }
  public boolean requestWriting(Document document, Project project) { return false; }
  public void reloadFiles(VirtualFile... files) { }
}
