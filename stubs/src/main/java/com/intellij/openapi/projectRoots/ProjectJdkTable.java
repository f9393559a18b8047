// Stand-in for the IntelliJ Platform's com.intellij.openapi.projectRoots.ProjectJdkTable: only the members this project calls or overrides.
package com.intellij.openapi.projectRoots;


/**
 * addJdk stores nothing and every lookup returns null, unlike the platform's SDK table.
 */
public class ProjectJdkTable {
  public Sdk findJdk(String name) { return null; }
  public Sdk findJdk(String name, String type) { return null; }
  public Sdk[] getAllJdks() { return null; }
  public java.util.List<Sdk> getSdksOfType(SdkTypeId type) { return null; }
  public void addJdk(Sdk sdk) { }
  public void removeJdk(Sdk sdk) { }
  public void updateJdk(Sdk originalSdk, Sdk modifiedSdk) { }
  public Sdk createSdk(String name, SdkTypeId sdkType) { return null; }
  public void saveOnDisk() { }
  public SdkTypeId getDefaultSdkType() { return null; }
  public SdkTypeId getSdkTypeByName(String sdkTypeName) { return null; }
}
