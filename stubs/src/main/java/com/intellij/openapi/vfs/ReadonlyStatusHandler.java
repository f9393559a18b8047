// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.ReadonlyStatusHandler: only the members this project calls or overrides.
package com.intellij.openapi.vfs;


public abstract class ReadonlyStatusHandler {
  public abstract static class OperationStatus {
    public boolean hasReadonlyFiles() { return false; }
    public VirtualFile[] getReadonlyFiles() { return VirtualFile.EMPTY_ARRAY; }
  }

  public abstract OperationStatus ensureFilesWritable(java.util.Collection<? extends VirtualFile> files);
}
