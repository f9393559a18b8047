// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.StubElementTypeHolderEP: the extension that declares the stub element types of a language.
package com.intellij.psi.stubs;

import com.intellij.openapi.extensions.ExtensionPointName;

public class StubElementTypeHolderEP {
  public static final ExtensionPointName<StubElementTypeHolderEP> EP_NAME = ExtensionPointName.create("com.intellij.stubElementTypeHolder");
}
