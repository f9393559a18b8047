// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiRecordHeader: the header of a record.
package com.intellij.psi;

public interface PsiRecordHeader extends PsiElement {
}
