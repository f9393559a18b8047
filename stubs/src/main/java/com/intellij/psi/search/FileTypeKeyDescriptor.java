// Stand-in for the IntelliJ Platform's com.intellij.psi.search.FileTypeKeyDescriptor: only the members this project calls or overrides.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.util.io.KeyDescriptor;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class FileTypeKeyDescriptor implements KeyDescriptor<FileType> {
  public abstract FileTypeNameEnumerator getEnumerator();

  @Override public void save(DataOutput out, FileType value) throws IOException { out.writeInt(getEnumerator().getFileTypeId(value.getName())); }

  @Override public FileType read(DataInput in) throws IOException {
    String name = getEnumerator().getFileTypeName(in.readInt());
    return name == null ? null : com.intellij.openapi.fileTypes.FileTypeManager.getInstance().findFileTypeByName(name);
  }
}
