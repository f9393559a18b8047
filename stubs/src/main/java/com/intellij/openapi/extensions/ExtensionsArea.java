// Stand-in for the IntelliJ Platform's com.intellij.openapi.extensions.ExtensionsArea: the extension points of a container.
package com.intellij.openapi.extensions;

public interface ExtensionsArea {
  <T> ExtensionPoint<T> getExtensionPoint(String name);
}
