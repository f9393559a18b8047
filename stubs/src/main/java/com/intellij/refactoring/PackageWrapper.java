// Stand-in for the IntelliJ Platform's com.intellij.refactoring.PackageWrapper: a package by its qualified name.
package com.intellij.refactoring;

public class PackageWrapper {
  private final String qualifiedName;

  public PackageWrapper(String qualifiedName) { this.qualifiedName = qualifiedName; }

  public String getQualifiedName() { return qualifiedName; }
}
