// Stand-in for the IntelliJ Platform's com.intellij.util.xml.reflect.DomGenericInfo: describes a DOM element type.
package com.intellij.util.xml.reflect;

public interface DomGenericInfo {
}
