// Stand-in for the IntelliJ Platform's org.jetbrains.uast.UExpression: an expression node.
package org.jetbrains.uast;

public interface UExpression extends UElement {
}
