// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.UserDataHolderBase: a holder of user data.
package com.intellij.openapi.util;

import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolderEx {
  private final ConcurrentHashMap<Key<?>, Object> data = new ConcurrentHashMap<>();

  @Override @SuppressWarnings("unchecked") public <T> T getUserData(Key<T> key) { return (T)data.get(key); }

  @Override public <T> void putUserData(Key<T> key, T value) { if (value == null) data.remove(key); else data.put(key, value); }

  @Override @SuppressWarnings("unchecked") public <T> T putUserDataIfAbsent(Key<T> key, T value) { Object old = data.putIfAbsent(key, value); return old == null ? value : (T)old; }
}
