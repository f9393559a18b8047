// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileTypes.FileType: a type of files.
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();
}
