// Stand-in for the IntelliJ Platform's org.jetbrains.uast.UAnnotation: an annotation node.
package org.jetbrains.uast;

public interface UAnnotation extends UElement {
  /**
   * Always null in this stub, unlike the platform, which gives the annotation's qualified name
   * when it resolves.
   */
  default String getQualifiedName() { return null; }

  default UExpression findDeclaredAttributeValue(String name) { return null; }
}
