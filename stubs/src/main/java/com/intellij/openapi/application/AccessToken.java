// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.AccessToken: a token that ends something when finished or closed.
package com.intellij.openapi.application;

public abstract class AccessToken implements AutoCloseable {
  public static final AccessToken EMPTY_ACCESS_TOKEN = new AccessToken() {
    @Override public void finish() { }
  };

  public abstract void finish();

  @Override public final void close() { finish(); }
}
