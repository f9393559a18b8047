// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.local.CoreLocalVirtualFile: a file or directory on the local disk.
package com.intellij.openapi.vfs.local;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import java.io.*;
import java.nio.file.Files;

public class CoreLocalVirtualFile extends VirtualFile {
  private final VirtualFileSystem fileSystem;
  private final File file;

  public CoreLocalVirtualFile(VirtualFileSystem fileSystem, File file) { this.fileSystem = fileSystem; this.file = file; }

  @Override public String getName() { return file.getName().isEmpty() ? file.getPath() : file.getName(); }
  @Override public VirtualFileSystem getFileSystem() { return fileSystem; }
  @Override public String getPath() { return file.getPath().replace('\\', '/'); }
  @Override public boolean isWritable() { return file.canWrite(); }
  @Override public boolean isDirectory() { return file.isDirectory(); }
  @Override public boolean isValid() { return file.exists(); }
  @Override public VirtualFile getParent() { File parent = file.getParentFile(); return parent == null ? null : new CoreLocalVirtualFile(fileSystem, parent); }
  @Override public VirtualFile[] getChildren() {
    File[] files = file.listFiles();
    if (files == null) return EMPTY_ARRAY;
    VirtualFile[] children = new VirtualFile[files.length];
    for (int i = 0; i < files.length; i++) children[i] = new CoreLocalVirtualFile(fileSystem, files[i]);
    return children;
  }
  @Override public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException { return new FileOutputStream(file); }
  @Override public byte[] contentsToByteArray() throws IOException { return Files.readAllBytes(file.toPath()); }
  @Override public long getTimeStamp() { return file.lastModified(); }
  @Override public long getLength() { return file.length(); }
  /**
   * Runs postRunnable at once, even when asynchronous; the platform runs it after the refresh
   * ends.
   */
  @Override public void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable) { if (postRunnable != null) postRunnable.run(); }
  @Override public InputStream getInputStream() throws IOException { return new FileInputStream(file); }
  @Override public boolean equals(Object o) { return o instanceof CoreLocalVirtualFile && ((CoreLocalVirtualFile)o).file.equals(file); }
  @Override public int hashCode() { return file.hashCode(); }
}
