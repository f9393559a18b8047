// Stand-in for the IntelliJ Platform's com.intellij.refactoring.rename.RenamePsiElementProcessor: the language's rename rules; hands on to the registered extensions.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;
import java.util.Map;

public abstract class RenamePsiElementProcessor {
  public static final ExtensionPointName<RenamePsiElementProcessor> EP_NAME = ExtensionPointName.create("com.intellij.renamePsiElementProcessor");

  public static final RenamePsiElementProcessor DEFAULT = new RenamePsiElementProcessor() {
    @Override public boolean canProcessElement(PsiElement element) { return true; }
  };

  public static RenamePsiElementProcessor forElement(PsiElement element) {
    for (RenamePsiElementProcessor processor : EP_NAME.getExtensionList()) {
      if (processor.canProcessElement(element)) return processor;
    }
    return DEFAULT;
  }

  public abstract boolean canProcessElement(PsiElement element);

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) { }

  public void findExistingNameConflicts(PsiElement element, String newName, MultiMap<PsiElement, String> conflicts, Map<PsiElement, String> allRenames) { }

  public PsiElement substituteElementToRename(PsiElement element, Editor editor) { return element; }

  public void substituteElementToRename(PsiElement element, Editor editor, Pass<? super PsiElement> renameCallback) {
    PsiElement substituted = substituteElementToRename(element, editor);
    if (substituted != null) renameCallback.pass(substituted);
  }

  public RenameRefactoringDialog createDialog(Project project, PsiElement element, PsiElement nameSuggestionContext, Editor editor) {
    return createRenameDialog(project, element, nameSuggestionContext, editor);
  }

  /**
   * Returns an empty dialog that ignores every argument, unlike the platform, which builds a
   * rename dialog for the given element and editor.
   */
  public RenameDialog createRenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext, Editor editor) { return new RenameDialog(); }
}
