// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.StubElementRegistryServiceImpl: the registry of stub element types.
package com.intellij.psi.stubs;

import java.util.HashMap;
import java.util.Map;
import kotlinx.coroutines.CoroutineScope;

public class StubElementRegistryServiceImpl {
  public static final class State {
    public final Map<ObjectStubSerializer<?, ?>, Object> serializer2typeMap = new HashMap<>();
  }

  private final State state = new State();

  public StubElementRegistryServiceImpl(CoroutineScope coroutineScope) { }

  protected State getState() { return state; }
}
