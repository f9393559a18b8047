// Stand-in for the IntelliJ Platform's com.intellij.psi.xml.XmlFile: an XML PSI element.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
}
