// Stand-in for the IntelliJ Platform's com.intellij.psi.search.FileTypeNameEnumerator: only the members this project calls or overrides.
package com.intellij.psi.search;

public interface FileTypeNameEnumerator {
  int getFileTypeId(String name);
  String getFileTypeName(int id);
}
