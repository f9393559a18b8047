// Stand-in for the IntelliJ Platform's com.intellij.openapi.projectRoots.SdkTypeId: the type of an SDK.
package com.intellij.openapi.projectRoots;

public interface SdkTypeId {
  String getName();
}
