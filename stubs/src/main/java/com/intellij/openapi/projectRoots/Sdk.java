// Stand-in for the IntelliJ Platform's com.intellij.openapi.projectRoots.Sdk: an SDK.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getName();
  SdkTypeId getSdkType();
}
