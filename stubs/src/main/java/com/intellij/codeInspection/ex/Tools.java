// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ex.Tools: the states of one inspection in a profile.
package com.intellij.codeInspection.ex;

public interface Tools {
  InspectionToolWrapper<?> getTool();
}
