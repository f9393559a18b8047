// Stand-in for the IntelliJ Platform's com.intellij.javaee.utils.persistence.data.parser.PartTree: a parsed repository method name.
package com.intellij.javaee.utils.persistence.data.parser;

import com.intellij.psi.PsiClass;

public class PartTree {
  private final String source;
  private final PsiClass domainClass;
  private final PartTreeParserContext context;

  public PartTree(String source, PsiClass domainClass, PartTreeParserContext context) {
    this.source = source;
    this.domainClass = domainClass;
    this.context = context;
  }

  public String getSource() { return source; }

  public PsiClass getDomainClass() { return domainClass; }

  public PartTreeParserContext getContext() { return context; }
}
