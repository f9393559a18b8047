// Stand-in for the IntelliJ Platform's com.intellij.javaee.utils.persistence.data.parser.PartType: a keyword kind of a
// repository method name part.
package com.intellij.javaee.utils.persistence.data.parser;

import java.util.List;

public final class PartType {
  private final String name;
  private final int numberOfArguments;
  private final List<String> keywords;
  private final boolean ignoreCaseSupported;

  private PartType(String name, int numberOfArguments, String[] keywords, boolean ignoreCaseSupported) {
    this.name = name;
    this.numberOfArguments = numberOfArguments;
    this.keywords = List.of(keywords);
    this.ignoreCaseSupported = ignoreCaseSupported;
  }

  public static PartType create(String name, String[] keywords) { return new PartType(name, 1, keywords, false); }

  public static PartType create(String name, int numberOfArguments, String[] keywords) { return new PartType(name, numberOfArguments, keywords, false); }

  public static PartType createIgnoreCase(String name, String[] keywords) { return new PartType(name, 1, keywords, true); }

  public String getName() { return name; }

  public int getNumberOfArguments() { return numberOfArguments; }

  public List<String> getKeywords() { return keywords; }

  public boolean isIgnoreCaseSupported() { return ignoreCaseSupported; }

  @Override
  public String toString() { return name; }
}
