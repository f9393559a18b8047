// Stand-in for the IntelliJ Platform's com.intellij.lang.ASTNode: only the members this project calls or overrides.
package com.intellij.lang;

public interface ASTNode {
}
