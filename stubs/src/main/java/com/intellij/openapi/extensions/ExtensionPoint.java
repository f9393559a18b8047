// Stand-in for the IntelliJ Platform's com.intellij.openapi.extensions.ExtensionPoint: a named list of extensions.
package com.intellij.openapi.extensions;

import com.intellij.openapi.Disposable;
import java.util.List;

public interface ExtensionPoint<T> {
  void registerExtension(T extension, Disposable parentDisposable);
  List<T> getExtensionList();
}
