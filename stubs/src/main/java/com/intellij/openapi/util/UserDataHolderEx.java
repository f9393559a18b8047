// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.UserDataHolderEx: only the members this project calls or overrides.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public interface UserDataHolderEx extends UserDataHolder {
  @NotNull <T> T putUserDataIfAbsent(@NotNull Key<T> key, @NotNull T value);
}
