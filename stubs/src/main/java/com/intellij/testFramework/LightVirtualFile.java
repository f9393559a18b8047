// Stand-in for the IntelliJ Platform's com.intellij.testFramework.LightVirtualFile: a virtual file that only exists in memory.
package com.intellij.testFramework;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.openapi.vfs.VirtualFileWithAssignedFileType;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LightVirtualFile extends VirtualFile implements VirtualFileWithAssignedFileType {
  private final String name;
  private final CharSequence content;
  private FileType fileType;

  public LightVirtualFile() { this(""); }

  public LightVirtualFile(String name) { this(name, ""); }

  public LightVirtualFile(String name, CharSequence content) { this.name = name; this.content = content; }

  public LightVirtualFile(String name, FileType fileType, CharSequence content) { this(name, content); this.fileType = fileType; }

  public static boolean shouldSkipEventSystem(VirtualFile file) { return false; }

  public CharSequence getContent() { return content; }

  @Override public FileType getAssignedFileType() { return fileType; }
  @Override public String getName() { return name; }
  /**
   * Null here, while the platform returns its in-memory light file system.
   */
  @Override public VirtualFileSystem getFileSystem() { return null; }
  @Override public String getPath() { return "/" + name; }
  @Override public String getUrl() { return "mock://" + getPath(); }
  @Override public boolean isWritable() { return true; }
  @Override public boolean isDirectory() { return false; }
  @Override public boolean isValid() { return true; }
  @Override public VirtualFile getParent() { return null; }
  @Override public VirtualFile[] getChildren() { return EMPTY_ARRAY; }
  /**
   * Throws here, while the platform's light file returns a stream that replaces its content.
   */
  @Override public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) { throw new UnsupportedOperationException(); }
  @Override public byte[] contentsToByteArray() { return content.toString().getBytes(StandardCharsets.UTF_8); }
  @Override public long getTimeStamp() { return 0; }
  @Override public long getLength() { return contentsToByteArray().length; }
  @Override public void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable) { }
  @Override public InputStream getInputStream() { return new ByteArrayInputStream(contentsToByteArray()); }
}
