// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiModifier: the modifier names.
package com.intellij.psi;

public interface PsiModifier {
  String PUBLIC = "public";
  String PROTECTED = "protected";
  String PRIVATE = "private";
  String STATIC = "static";
  String ABSTRACT = "abstract";
  String FINAL = "final";
  String DEFAULT = "default";
}
