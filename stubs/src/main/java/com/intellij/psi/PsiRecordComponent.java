// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiRecordComponent: a component of a record header.
package com.intellij.psi;

public interface PsiRecordComponent extends PsiDocCommentOwner, PsiVariable {
}
