// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.smartPointers.SmartPointerManagerEx: only the members this project calls or overrides.
package com.intellij.psi.impl.smartPointers;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.impl.FrozenDocument;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.SmartPsiFileRange;
import com.intellij.psi.impl.PsiDocumentManagerEx;

public class SmartPointerManagerEx extends SmartPointerManager {
  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element, PsiFile containingFile, boolean forInjected) { return null; }
  public SmartPsiFileRange createSmartPsiFileRangePointer(PsiFile file, TextRange range, boolean forInjected) { return null; }
  public SmartPointerTracker getTracker(VirtualFile file) { return null; }
  public SmartPointerTracker getOrCreateTracker(VirtualFile file) { return null; }
  public void updatePointers(Document document, FrozenDocument frozen, java.util.List<DocumentEvent> events) { }
  public void updatePointerTargetsAfterReparse(VirtualFile file) { }
  public void fastenBelts(VirtualFile file) { }
  public Project getProject() { return null; }
  public PsiDocumentManagerEx getPsiDocumentManager() { return null; }
  public SimpleModificationTracker getPossiblyInvalidationModCounter() { return null; }
  public SmartPsiFileRange createSmartPsiFileRangePointer(PsiFile psiFile, TextRange range) { return null; }
  /**
   * Null here, so createPointer yields null too; the platform returns a pointer that tracks the
   * element across edits.
   */
  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) { return null; }
  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element, PsiFile containingFile) { return null; }
  /**
   * False even for one pointer passed twice, unlike the platform.
   */
  public boolean pointToTheSameElement(SmartPsiElementPointer<?> pointer1, SmartPsiElementPointer<?> pointer2) { return false; }
  public void removePointer(SmartPsiElementPointer<?> pointer) { }
}
