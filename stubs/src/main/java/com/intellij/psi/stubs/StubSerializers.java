// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.StubSerializers: the serializers of the stub element types declared by plugins.
package com.intellij.psi.stubs;

import java.util.List;

public class StubSerializers {
  private final List<StubElementTypeHolderEP> holders;

  public StubSerializers(List<StubElementTypeHolderEP> holders) { this.holders = holders; }
}
