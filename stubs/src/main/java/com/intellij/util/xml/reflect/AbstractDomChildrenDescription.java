// Stand-in for the IntelliJ Platform's com.intellij.util.xml.reflect.AbstractDomChildrenDescription: describes DOM children.
package com.intellij.util.xml.reflect;

public interface AbstractDomChildrenDescription {
}
