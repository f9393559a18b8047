// Stand-in for the IntelliJ Platform's com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext: the
// keywords and patterns of repository method names.
package com.intellij.javaee.utils.persistence.data.parser;

import java.util.regex.Pattern;

public interface PartTreeParserContext {
  PartTypes types();

  String keywordTemplate();

  String queryPattern();

  String countPattern();

  String existsPattern();

  String deletePattern();

  String updatePattern();

  Pattern[] prefixTemplates();

  String ignoreCase();
}
