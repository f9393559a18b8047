// Stand-in for the IntelliJ Platform's com.intellij.psi.search.SearchScope: where a search looks.
package com.intellij.psi.search;

public abstract class SearchScope {
}
