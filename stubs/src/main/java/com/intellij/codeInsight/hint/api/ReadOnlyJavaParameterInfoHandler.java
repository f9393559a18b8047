// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hint.api.ReadOnlyJavaParameterInfoHandler: computes Java parameter info without an editor.
package com.intellij.codeInsight.hint.api;

import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.psi.PsiFile;

public interface ReadOnlyJavaParameterInfoHandler extends ParameterInfoHandler<Object, Object> {
  JavaParameterInfo getParameterInfo(PsiFile file, int offset);
}
