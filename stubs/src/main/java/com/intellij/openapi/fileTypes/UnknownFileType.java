// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileTypes.UnknownFileType: only the members this project calls or overrides.
package com.intellij.openapi.fileTypes;

public class UnknownFileType implements FileType {
  public static final UnknownFileType INSTANCE = new UnknownFileType();

  @Override public String getName() { return "UNKNOWN"; }
}
