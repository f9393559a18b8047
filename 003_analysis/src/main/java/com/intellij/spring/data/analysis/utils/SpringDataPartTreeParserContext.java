/*
 * Supplies the Spring Data method-name grammar to a shared part-tree parser: the subject verbs for
 * query, count, exists, delete and update methods, the keyword lookahead template, the IgnoreCase
 * suffix, the prefix regex and the Spring Data part types.
 */
package com.intellij.spring.data.analysis.utils;

import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext;
import com.intellij.javaee.utils.persistence.data.parser.PartTypes;

import java.util.regex.Pattern;

public class SpringDataPartTreeParserContext implements PartTreeParserContext {

  private static final SpringDataPartTypes TYPES = new SpringDataPartTypes();

  /**
   * The %s takes keywords; the lookahead demands an uppercase or non-basic-Latin character next
   * without consuming it, so In matches before Name in InName but not in Index.
   */
  private static final String KEYWORD_TEMPLATE = "(%s)(?=(\\p{Lu}|\\P{InBASIC_LATIN}))";

  private static final String QUERY_PATTERN = "find|read|get|query|stream|search";
  private static final String COUNT_PATTERN = "count";
  private static final String EXISTS_PATTERN = "exists";
  private static final String DELETE_PATTERN = "delete|remove";
  private static final String UPDATE_PATTERN = "update";

  private static final String IGNORE_CASE = "IgnoreCase";

  /**
   * Verb, then an optional capitalized subject, then By; the lazy ?? tries no subject first, so
   * findByName has no subject while findDistinctUsersByName has DistinctUsers. The pattern is
   * compiled per instance.
   */
  private final Pattern PREFIX_TEMPLATE =
    Pattern.compile("^(" + QUERY_PATTERN + "|" + COUNT_PATTERN + "|" + UPDATE_PATTERN + "|" + EXISTS_PATTERN + "|" + DELETE_PATTERN + ")((\\p{Lu}.*?))??By");

  public static SpringDataPartTreeParserContext create() {
    return new SpringDataPartTreeParserContext();
  }

  @Override
  public PartTypes types() {
    return TYPES;
  }

  @Override
  public String keywordTemplate() {
    return KEYWORD_TEMPLATE;
  }

  @Override
  public String queryPattern() {
    return QUERY_PATTERN;
  }

  @Override
  public String countPattern() {
    return COUNT_PATTERN;
  }

  @Override
  public String existsPattern() {
    return EXISTS_PATTERN;
  }

  @Override
  public String deletePattern() {
    return DELETE_PATTERN;
  }

  @Override
  public String updatePattern() {
    return UPDATE_PATTERN;
  }

  @Override
  public Pattern[] prefixTemplates() {
    // A new array is built on every call, so callers cannot alter the stored pattern list.
    return new Pattern[]{PREFIX_TEMPLATE};
  }

  @Override
  public String ignoreCase() {
    return IGNORE_CASE;
  }

}
