// Stand-in for the IntelliJ Platform's com.intellij.util.xml.GenericAttributeValue: an XML attribute's DOM value.
package com.intellij.util.xml;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {
}
