// Stand-in for the IntelliJ Platform's com.intellij.util.keyFMap.KeyFMap: an immutable map of user data.
package com.intellij.util.keyFMap;

public interface KeyFMap {
  KeyFMap EMPTY_MAP = new KeyFMap() { };
}
