// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.CoroutineSupport: only the members this project calls or overrides.
package com.intellij.openapi.application;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineSupport {
  enum UiDispatcherKind { STRICT, RELAX, LEGACY }

  default CoroutineContext uiDispatcher(CoroutineSupport.UiDispatcherKind kind, boolean immediate) { return null; }
}
