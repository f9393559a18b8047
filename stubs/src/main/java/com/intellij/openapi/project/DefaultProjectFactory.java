// Stand-in for the IntelliJ Platform's com.intellij.openapi.project.DefaultProjectFactory: only the members this project calls or overrides.
package com.intellij.openapi.project;


public class DefaultProjectFactory {
  /**
   * Null here; the platform returns the default project.
   */
  public Project getDefaultProject() { return null; }
}
