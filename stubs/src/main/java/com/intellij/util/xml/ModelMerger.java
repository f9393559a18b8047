// Stand-in for the IntelliJ Platform's com.intellij.util.xml.ModelMerger: a part of the XML DOM model API.
package com.intellij.util.xml;

public interface ModelMerger {
}
