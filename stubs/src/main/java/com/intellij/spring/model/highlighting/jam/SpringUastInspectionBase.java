// Stand-in for the IntelliJ Platform's com.intellij.spring.model.highlighting.jam.SpringUastInspectionBase: a Spring
// inspection over UAST classes and methods.
package com.intellij.spring.model.highlighting.jam;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UMethod;

public abstract class SpringUastInspectionBase extends LocalInspectionTool {
  protected SpringUastInspectionBase() { }

  /**
   * Drops the type hint, which the platform uses to pick the UAST elements visited.
   */
  @SafeVarargs
  protected SpringUastInspectionBase(Class<? extends UElement>... uElementTypesHint) { }

  public boolean isEnabledForModule(Module module) { return true; }

  public ProblemDescriptor[] checkClass(UClass aClass, InspectionManager manager, boolean isOnTheFly) { return null; }

  public ProblemDescriptor[] checkMethod(UMethod method, InspectionManager manager, boolean isOnTheFly) { return null; }
}
