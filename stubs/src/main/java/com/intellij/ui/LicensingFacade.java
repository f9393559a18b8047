// Stand-in for the IntelliJ Platform's com.intellij.ui.LicensingFacade: the license of the running product.
package com.intellij.ui;

public final class LicensingFacade {
  private LicensingFacade() { }

  /** No license is installed here. */
  public static LicensingFacade getInstance() { return null; }

  public String getMetadata() { return null; }
}
