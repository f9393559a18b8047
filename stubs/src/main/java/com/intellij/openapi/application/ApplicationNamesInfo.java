// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.ApplicationNamesInfo: the product names.
package com.intellij.openapi.application;

public class ApplicationNamesInfo {
  private static final ApplicationNamesInfo INSTANCE = new ApplicationNamesInfo();

  public static ApplicationNamesInfo getInstance() { return INSTANCE; }

  /**
   * System property here, not product data.
   */
  public String getProductName() { return System.getProperty("idea.product.name", "LanguageServer"); }

  public String getFullProductName() { return getProductName(); }

  /** The edition code, e.g. "LS"; the update feed lists products by it. */
  public String getEditionName() { return System.getProperty("idea.edition.name", "LS"); }
}
