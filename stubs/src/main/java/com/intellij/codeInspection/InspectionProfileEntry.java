// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.InspectionProfileEntry: an inspection of a profile.
package com.intellij.codeInspection;

/**
 * Keeps any Inspection suffix in the class name, unlike the platform, which trims it.
 */
public abstract class InspectionProfileEntry {
  public String getShortName() { return getClass().getSimpleName(); }
}
