// Stand-in for the IntelliJ Platform's com.intellij.openapi.project.VetoableProjectManagerListener: only the members this project calls or overrides.
package com.intellij.openapi.project;

public interface VetoableProjectManagerListener {
}
