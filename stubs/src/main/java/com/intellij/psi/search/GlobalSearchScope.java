// Stand-in for the IntelliJ Platform's com.intellij.psi.search.GlobalSearchScope: a set of files to search.
package com.intellij.psi.search;

public abstract class GlobalSearchScope {
  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope() { };
}
