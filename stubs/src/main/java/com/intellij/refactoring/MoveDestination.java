// Stand-in for the IntelliJ Platform's com.intellij.refactoring.MoveDestination: where a move puts classes.
package com.intellij.refactoring;

public interface MoveDestination {
  PackageWrapper getTargetPackage();
}
