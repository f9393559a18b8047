// Stand-in for the IntelliJ Platform's com.intellij.openapi.project.ProjectManager: only the members this project calls or overrides.
package com.intellij.openapi.project;


/**
 * Listeners are ignored and getOpenProjects returns null, where the platform returns an array that
 * is empty when no project is open.
 */
public class ProjectManager {
  public void addProjectManagerListener(ProjectManagerListener listener) { }
  public void addProjectManagerListener(VetoableProjectManagerListener listener) { }
  public void removeProjectManagerListener(ProjectManagerListener listener) { }
  public void removeProjectManagerListener(VetoableProjectManagerListener listener) { }
  public void addProjectManagerListener(Project project, ProjectManagerListener listener) { }
  public void removeProjectManagerListener(Project project, ProjectManagerListener listener) { }
  public Project[] getOpenProjects() { return null; }
  public Project getDefaultProject() { return null; }
  public Project loadAndOpenProject(String filePath) { return null; }
  public boolean closeAndDispose(Project project) { return false; }
  public boolean closeProject(Project project) { return false; }
  public void reloadProject(Project project) { }
  public Project createProject(String name, String path) { return null; }
}
