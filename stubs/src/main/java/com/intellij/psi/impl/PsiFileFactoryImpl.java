// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.PsiFileFactoryImpl: makes a PSI file from text through the
// parser definition registered for its language; null when none is.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.testFramework.LightVirtualFile;

public class PsiFileFactoryImpl extends PsiFileFactory {
  private final Project project;

  public PsiFileFactoryImpl(Project project) { this.project = project; }

  @Override
  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (definition == null) return null;
    return definition.createFile(new SingleRootFileViewProvider(PsiManager.getInstance(project), new LightVirtualFile(name, text), false, null));
  }
}
