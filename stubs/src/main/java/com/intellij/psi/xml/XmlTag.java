// Stand-in for the IntelliJ Platform's com.intellij.psi.xml.XmlTag: an XML PSI element.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends PsiElement {
}
