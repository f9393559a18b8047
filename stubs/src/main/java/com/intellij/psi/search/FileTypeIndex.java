// Stand-in for the IntelliJ Platform's com.intellij.psi.search.FileTypeIndex: only the members this project calls or overrides.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.util.indexing.ID;

public final class FileTypeIndex {
  public static final ID<FileType, Void> NAME = ID.create("filetypes");
}
