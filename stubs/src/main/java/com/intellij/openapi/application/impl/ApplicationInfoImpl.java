// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.impl.ApplicationInfoImpl: the running product's build and version.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.util.BuildNumber;
import java.time.ZonedDateTime;
import java.util.Calendar;

/**
 * Unlike the platform's class, which reads these from the product's own info, this stub gives a
 * fixed minor version and null company and dates.
 */
public final class ApplicationInfoImpl {
  private static final ApplicationInfoImpl INSTANCE = new ApplicationInfoImpl();

  public static ApplicationInfoImpl getShadowInstance() { return INSTANCE; }

  public BuildNumber getBuild() { return BuildNumber.currentVersion(); }

  public String getApiVersion() { return getBuild().asStringWithoutProductCode(); }

  public String getMajorVersion() { return String.valueOf(getBuild().getBaselineVersion()); }

  public String getMinorVersion() { return "0"; }

  public String getVersionName() { return System.getProperty("idea.product.name", "LanguageServer"); }

  public boolean isEAP() { return getBuild().isSnapshot(); }

  public String getShortCompanyName() { return null; }

  public boolean isVendorJetBrains() { return false; }

  public ZonedDateTime getBuildTime() { return null; }

  public Calendar getMajorReleaseBuildDate() { return null; }
}
