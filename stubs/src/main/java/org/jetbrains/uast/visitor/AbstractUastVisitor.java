// Stand-in for the IntelliJ Platform's org.jetbrains.uast.visitor.AbstractUastVisitor: a visitor that visits everything.
package org.jetbrains.uast.visitor;

import org.jetbrains.uast.UElement;

public abstract class AbstractUastVisitor implements UastVisitor {
  @Override
  public boolean visitElement(UElement node) { return false; }
}
