// Stand-in for the IntelliJ Platform's com.intellij.lang.LanguageParserDefinitions: the parser definitions registered per language.
package com.intellij.lang;

public final class LanguageParserDefinitions extends LanguageExtension<ParserDefinition> {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  private LanguageParserDefinitions() { super("com.intellij.lang.parserDefinition"); }
}
