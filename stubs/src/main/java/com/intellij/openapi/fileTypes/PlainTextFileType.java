// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileTypes.PlainTextFileType: only the members this project calls or overrides.
package com.intellij.openapi.fileTypes;

public class PlainTextFileType implements FileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  @Override public String getName() { return "PLAIN_TEXT"; }
}
