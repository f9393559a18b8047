// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ex.InspectionToolWrapper: wraps an inspection of a profile.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionProfileEntry;

public abstract class InspectionToolWrapper<T extends InspectionProfileEntry> {
  public abstract T getTool();
}
