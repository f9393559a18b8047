// Stand-in for the IntelliJ Platform's com.intellij.openapi.projectRoots.SimpleJavaSdkType: the plain Java SDK type.
package com.intellij.openapi.projectRoots;

public class SimpleJavaSdkType extends SdkType {
  private static final SimpleJavaSdkType INSTANCE = new SimpleJavaSdkType();

  public SimpleJavaSdkType() { super("JavaSDK"); }

  public static SimpleJavaSdkType getInstance() { return INSTANCE; }
}
