// Stand-in for the IntelliJ Platform's com.intellij.navigation.NavigationItem: an item one can navigate to.
package com.intellij.navigation;

public interface NavigationItem {
  default String getName() { return null; }
}
