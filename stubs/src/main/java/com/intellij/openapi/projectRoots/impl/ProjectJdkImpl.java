// Stand-in for the IntelliJ Platform's com.intellij.openapi.projectRoots.impl.ProjectJdkImpl: an SDK of a name and type.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;

public class ProjectJdkImpl implements Sdk {
  private final String name;
  private final SdkTypeId sdkType;

  public ProjectJdkImpl(String name, SdkTypeId sdkType) { this.name = name; this.sdkType = sdkType; }

  @Override public String getName() { return name; }

  @Override public SdkTypeId getSdkType() { return sdkType; }
}
