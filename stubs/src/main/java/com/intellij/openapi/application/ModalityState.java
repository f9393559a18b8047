// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.ModalityState: only the members this project calls or overrides.
package com.intellij.openapi.application;

public class ModalityState {
  private static final ModalityState NON_MODAL = new ModalityState();

  public static ModalityState nonModal() { return NON_MODAL; }
}
