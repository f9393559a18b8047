// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.UserDataHolder: only the members this project calls or overrides.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public interface UserDataHolder {
  <T> T getUserData(@NotNull Key<T> key);
  <T> void putUserData(@NotNull Key<T> key, T value);
}
