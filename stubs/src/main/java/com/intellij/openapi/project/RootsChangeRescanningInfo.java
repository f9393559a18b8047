// Stand-in for the IntelliJ Platform's com.intellij.openapi.project.RootsChangeRescanningInfo: only the members this project calls or overrides.
package com.intellij.openapi.project;

public interface RootsChangeRescanningInfo {
}
