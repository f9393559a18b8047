// Stand-in for the IntelliJ Platform's com.intellij.util.Urls: makes a Url from its text.
package com.intellij.util;

public final class Urls {
  private Urls() { }

  public static Url newFromEncoded(String url) { return new Url(url); }
}
