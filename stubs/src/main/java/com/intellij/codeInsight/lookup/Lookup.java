// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.lookup.Lookup: only the members this project calls or overrides.
package com.intellij.codeInsight.lookup;

public interface Lookup {
  char REPLACE_SELECT_CHAR = '\t';
}
