// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.ApplicationManager: holds the current application.
package com.intellij.openapi.application;

public class ApplicationManager {
  private static volatile Application ourApplication;

  public static Application getApplication() { return ourApplication; }

  public static void setApplication(Application application) { ourApplication = application; }
}
