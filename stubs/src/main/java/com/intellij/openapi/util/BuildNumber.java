// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.BuildNumber: a build number such as "LS-243.1234.5".
package com.intellij.openapi.util;

import java.util.Arrays;

/**
 * compareTo here orders two SNAPSHOT components like any other equal numbers and goes on to the
 * next, so 243.SNAPSHOT against 243.SNAPSHOT.1 gives -1 after comparing lengths 2 and 3, whereas
 * the platform treats two snapshot components at the same position as equal and returns 0 at once.
 */
public final class BuildNumber implements Comparable<BuildNumber> {
  private static final int SNAPSHOT_VALUE = Integer.MAX_VALUE;
  private final String productCode;
  private final int[] components;

  public BuildNumber(String productCode, int... components) {
    this.productCode = productCode;
    this.components = components;
  }

  /** The running build, from the system property idea.build.number. */
  public static BuildNumber currentVersion() {
    BuildNumber number = fromStringOrNull(System.getProperty("idea.build.number", "LS-999.SNAPSHOT"));
    return number != null ? number : new BuildNumber("LS", 999, SNAPSHOT_VALUE);
  }

  /** Parses "[CODE-]N.N...[.SNAPSHOT]"; null when it is not a build number. */
  public static BuildNumber fromStringOrNull(String text) {
    int dash = text.indexOf('-');
    String code = dash < 0 ? "" : text.substring(0, dash);
    String[] parts = text.substring(dash + 1).split("\\.");
    int[] components = new int[parts.length];
    try {
      for (int i = 0; i < parts.length; i++) {
        components[i] = parts[i].equals("SNAPSHOT") || parts[i].equals("*") ? SNAPSHOT_VALUE : Integer.parseInt(parts[i]);
      }
    }
    catch (NumberFormatException e) {
      return null;
    }
    return new BuildNumber(code, components);
  }

  public String getProductCode() { return productCode; }

  public int[] getComponents() { return components.clone(); }

  public int getBaselineVersion() { return components[0]; }

  public boolean isSnapshot() { return Arrays.stream(components).anyMatch(c -> c == SNAPSHOT_VALUE); }

  public String asString() { return productCode.isEmpty() ? asStringWithoutProductCode() : productCode + "-" + asStringWithoutProductCode(); }

  public String asStringWithoutProductCode() {
    StringBuilder builder = new StringBuilder();
    for (int c : components) {
      if (builder.length() > 0) builder.append('.');
      builder.append(c == SNAPSHOT_VALUE ? "SNAPSHOT" : String.valueOf(c));
    }
    return builder.toString();
  }

  public String asStringWithoutProductCodeAndSnapshot() {
    return asStringWithoutProductCode().replace(".SNAPSHOT", "");
  }

  @Override
  public int compareTo(BuildNumber other) {
    for (int i = 0; i < Math.min(components.length, other.components.length); i++) {
      if (components[i] != other.components[i]) return Integer.compare(components[i], other.components[i]);
    }
    return Integer.compare(components.length, other.components.length);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BuildNumber b && productCode.equals(b.productCode) && Arrays.equals(components, b.components);
  }

  @Override
  public int hashCode() { return productCode.hashCode() * 31 + Arrays.hashCode(components); }

  @Override
  public String toString() { return asString(); }
}
