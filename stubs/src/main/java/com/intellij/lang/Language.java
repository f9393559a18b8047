// Stand-in for the IntelliJ Platform's com.intellij.lang.Language: a language of files.
package com.intellij.lang;

public abstract class Language {
  private final String id;

  protected Language(String id) { this.id = id; }

  public String getID() { return id; }
}
