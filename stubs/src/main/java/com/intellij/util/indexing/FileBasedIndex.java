// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.FileBasedIndex: the input filters of file-based indexes.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.function.Consumer;

public interface FileBasedIndex {
  interface InputFilter {
  }

  interface ProjectSpecificInputFilter extends InputFilter {
    boolean acceptInput(IndexedFile file);
  }

  interface FileTypeSpecificInputFilter extends InputFilter {
    void registerFileTypesUsedForIndexing(Consumer<? super FileType> fileTypeSink);
    boolean acceptInput(VirtualFile file);
  }
}
