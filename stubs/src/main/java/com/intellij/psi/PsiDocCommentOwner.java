// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiDocCommentOwner: a member that may have a doc comment.
package com.intellij.psi;

public interface PsiDocCommentOwner extends PsiMember {
  /**
   * Always false; the platform checks the deprecation annotation and doc tag.
   */
  default boolean isDeprecated() { return false; }
}
