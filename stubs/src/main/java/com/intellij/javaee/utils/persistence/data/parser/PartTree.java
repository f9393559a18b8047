// Stand-in for the IntelliJ Platform's com.intellij.javaee.utils.persistence.data.parser.PartTree: a parsed repository method name.
package com.intellij.javaee.utils.persistence.data.parser;

import com.intellij.psi.PsiClass;

public class PartTree {
  public PartTree(String source, PsiClass domainClass, PartTreeParserContext context) { }
}
