// Stand-in for the IntelliJ Platform's org.jetbrains.uast.visitor.UastVisitor: visits UAST nodes.
package org.jetbrains.uast.visitor;

import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UReturnExpression;

public interface UastVisitor {
  boolean visitElement(UElement node);

  default boolean visitReturnExpression(UReturnExpression node) { return visitElement(node); }
}
