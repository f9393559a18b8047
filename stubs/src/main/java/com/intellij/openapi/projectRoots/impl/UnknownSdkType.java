// Stand-in for the IntelliJ Platform's com.intellij.openapi.projectRoots.impl.UnknownSdkType: the SDK type of an unknown name.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.SdkType;

public final class UnknownSdkType extends SdkType {
  private UnknownSdkType(String name) { super(name); }

  /**
   * New instance per call; the platform caches one per name.
   */
  public static UnknownSdkType getInstance(String name) { return new UnknownSdkType(name); }
}
