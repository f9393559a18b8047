// Stand-in for the IntelliJ Platform's com.intellij.openapi.project.ProjectManagerListener: only the members this project calls or overrides.
package com.intellij.openapi.project;

public interface ProjectManagerListener {
}
