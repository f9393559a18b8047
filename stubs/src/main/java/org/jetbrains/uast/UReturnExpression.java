// Stand-in for the IntelliJ Platform's org.jetbrains.uast.UReturnExpression: a return expression.
package org.jetbrains.uast;

import org.jetbrains.uast.visitor.UastVisitor;

public interface UReturnExpression extends UExpression {
  /**
   * Always null in this stub, unlike the platform, which gives the function or lambda being
   * returned from.
   */
  default UElement getJumpTarget() { return null; }

  @Override
  default void accept(UastVisitor visitor) { visitor.visitReturnExpression(this); }
}
