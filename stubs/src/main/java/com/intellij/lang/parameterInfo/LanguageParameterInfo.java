// Stand-in for the IntelliJ Platform's com.intellij.lang.parameterInfo.LanguageParameterInfo: the parameter info handlers per language.
package com.intellij.lang.parameterInfo;

import com.intellij.lang.LanguageExtension;

public final class LanguageParameterInfo extends LanguageExtension<ParameterInfoHandler<?, ?>> {
  public static final LanguageParameterInfo INSTANCE = new LanguageParameterInfo();

  private LanguageParameterInfo() { super("com.intellij.codeInsight.parameterInfo"); }
}
