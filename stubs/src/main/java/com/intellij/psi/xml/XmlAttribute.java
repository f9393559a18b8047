// Stand-in for the IntelliJ Platform's com.intellij.psi.xml.XmlAttribute: an XML PSI element.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttribute extends PsiElement {
}
