// Stand-in for the IntelliJ Platform's com.intellij.openapi.Disposable: something that releases resources when disposed.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
