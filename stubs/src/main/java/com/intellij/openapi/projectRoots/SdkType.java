// Stand-in for the IntelliJ Platform's com.intellij.openapi.projectRoots.SdkType: a registered SDK type.
package com.intellij.openapi.projectRoots;

import java.util.List;

public abstract class SdkType implements SdkTypeId {
  private final String name;

  protected SdkType(String name) { this.name = name; }

  @Override public String getName() { return name; }

  /**
   * Always empty, unlike the platform.
   */
  public static List<SdkType> getAllTypeList() { return List.of(); }
}
