// Stand-in for the IntelliJ Platform's com.intellij.diagnostic.LoadingState: the loading phases of the application.
package com.intellij.diagnostic;

public enum LoadingState {
  BOOTSTRAP, APP_STARTED;

  private static volatile LoadingState ourCurrentState = BOOTSTRAP;

  public static void setCurrentState(LoadingState state) { ourCurrentState = state; }
}
