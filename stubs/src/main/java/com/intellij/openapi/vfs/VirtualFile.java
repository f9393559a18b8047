// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFile: a file or directory of a virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.keyFMap.KeyFMap;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public String getUserDataString() { return ""; }
  public KeyFMap getUserMap() { return KeyFMap.EMPTY_MAP; }
  /**
   * Copyable data shares plain user data here, so getUserData sees it, unlike the platform, which
   * keeps a separate map.
   */
  public <T> void putCopyableUserData(Key<T> key, T value) { putUserData(key, value); }
  public <T> T getCopyableUserData(Key<T> key) { return getUserData(key); }
  public abstract String getName();
  public CharSequence getNameSequence() { return getName(); }
  public String getExtension() { String name = getName(); int dot = name.lastIndexOf('.'); return dot < 0 ? null : name.substring(dot + 1); }
  public FileType getFileType() { return FileTypeManager.getInstance().getFileTypeByFile(this); }
  public abstract VirtualFileSystem getFileSystem();
  public abstract String getPath();
  public String getUrl() { return VirtualFileManager.constructUrl(getFileSystem().getProtocol(), getPath()); }
  public String getPresentableUrl() { return getPath(); }
  public abstract boolean isWritable();
  public abstract boolean isDirectory();
  public abstract boolean isValid();
  public abstract VirtualFile getParent();
  public abstract VirtualFile[] getChildren();
  public VirtualFile findChild(String name) {
    VirtualFile[] children = getChildren();
    if (children != null) for (VirtualFile child : children) if (child.getName().equals(name)) return child;
    return null;
  }
  public abstract OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException;
  public abstract byte[] contentsToByteArray() throws IOException;
  public byte[] contentsToByteArray(boolean cacheContent) throws IOException { return contentsToByteArray(); }
  public boolean exists() { return isValid(); }
  public abstract long getTimeStamp();
  public abstract long getLength();
  public abstract void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable);
  /**
   * Always 0 in this stub, unlike the platform, where the stamp changes each time the content
   * changes.
   */
  public long getModificationStamp() { return 0; }
  public abstract InputStream getInputStream() throws IOException;
  public java.nio.file.Path toNioPath() { return java.nio.file.Path.of(getPath()); }
}
