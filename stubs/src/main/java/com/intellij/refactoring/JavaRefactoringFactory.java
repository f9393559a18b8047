// Stand-in for the IntelliJ Platform's com.intellij.refactoring.JavaRefactoringFactory: makes Java refactorings; hands on to the project's service.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class JavaRefactoringFactory {
  public static JavaRefactoringFactory getInstance(Project project) { return project.getService(JavaRefactoringFactory.class); }

  /**
   * Ignores sourceRoot, unlike the platform.
   */
  public MoveDestination createSourceRootMoveDestination(String targetPackageQualifiedName, VirtualFile sourceRoot) {
    return () -> new PackageWrapper(targetPackageQualifiedName);
  }
}
