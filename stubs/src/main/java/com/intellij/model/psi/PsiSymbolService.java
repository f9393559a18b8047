// Stand-in for the IntelliJ Platform's com.intellij.model.psi.PsiSymbolService: turns symbols into PSI elements; hands on to the application's service.
package com.intellij.model.psi;

import com.intellij.model.Symbol;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;

public interface PsiSymbolService {
  static PsiSymbolService getInstance() { return ApplicationManager.getApplication().getService(PsiSymbolService.class); }

  default PsiElement extractElementFromSymbol(Symbol symbol) { return null; }
}
