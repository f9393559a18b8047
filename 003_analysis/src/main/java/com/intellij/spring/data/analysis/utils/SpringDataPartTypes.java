/*
 * Defines the Spring Data condition keywords recognized in derived query method names, giving each
 * part type a name, its keyword spellings, an optional number and whether it supports ignoring
 * case. The full ordered list and the default type are what the parser context hands to the shared
 * parser. In the list each negated type comes before its positive one: IS_NOT_NULL before IS_NULL,
 * NOT_LIKE before LIKE, NOT_CONTAINING before CONTAINING, NOT_IN before IN, NOT_EMPTY before EMPTY
 * and NEGATING_SIMPLE_PROPERTY before SIMPLE_PROPERTY.
 */
package com.intellij.spring.data.analysis.utils;

import com.intellij.javaee.utils.persistence.data.parser.PartType;
import com.intellij.javaee.utils.persistence.data.parser.PartTypes;

import java.util.Arrays;
import java.util.List;

public class SpringDataPartTypes extends PartTypes {
  /**
   * The Is/Equals type is private but serves as the default type and is also the last entry of
   * ALL.
   */
  private static final PartType SIMPLE_PROPERTY = PartType.createIgnoreCase("SIMPLE_PROPERTY", new String[]{"Is", "Equals"});
  /**
   * These public constants are the very instances that ALL contains, not copies.
   */
  public static final PartType IN               = PartType.create("IN", new String[]{"IsIn", "In"});
  public static final PartType EMPTY            = PartType.create("EMPTY", 0, new String[]{"IsEmpty", "Empty"});
  public static final PartType NOT_EMPTY        = PartType.create("NOT_EMPTY", 0, new String[]{"IsNotEmpty", "NotEmpty"});
  public static final PartType NOT_IN           = PartType.create("NOT_IN", new String[]{"IsNotIn", "NotIn"});
  public static final PartType CONTAINING       = PartType.createIgnoreCase("CONTAINING", new String[]{"IsContaining", "Containing", "Contains"});
  public static final PartType NOT_CONTAINING   = PartType.createIgnoreCase("NOT_CONTAINING", new String[]{"IsNotContaining", "NotContaining", "NotContains"});
  public static final PartType WITHIN           = PartType.createIgnoreCase("WITHIN", new String[]{"IsWithin", "Within"});
  public static final PartType NEAR             = PartType.create("NEAR", new String[]{"IsNear", "Near"});

  /**
   * Arrays.asList gives a fixed-size list; getPartTypes hands out this shared list, so adding to
   * it fails and setting an element would change it for every caller.
   */
  private static final List<PartType> ALL = Arrays.asList(
    PartType.create("IS_NOT_NULL", 0, new String[]{"IsNotNull", "NotNull"}),
    PartType.create("IS_NULL", 0, new String[]{"IsNull", "Null"}),
    PartType.create("BETWEEN", 2, new String[]{"IsBetween", "Between"}),
    PartType.create("LESS_THAN", new String[]{"IsLessThan", "LessThan"}),
    PartType.create("LESS_THAN_EQUAL", new String[]{"IsLessThanEqual", "LessThanEqual"}),
    PartType.create("GREATER_THAN", new String[]{"IsGreaterThan", "GreaterThan"}),
    PartType.create("GREATER_THAN_EQUAL", new String[]{"IsGreaterThanEqual", "GreaterThanEqual"}),
    PartType.create("BEFORE", new String[]{"IsBefore", "Before"}),
    PartType.create("AFTER", new String[]{"IsAfter", "After"}),
    PartType.create("NOT_LIKE", new String[]{"IsNotLike", "NotLike"}),
    PartType.createIgnoreCase("LIKE", new String[]{"IsLike", "Like"}),
    PartType.createIgnoreCase("STARTING_WITH", new String[]{"IsStartingWith", "StartingWith", "StartsWith"}),
    PartType.createIgnoreCase("ENDING_WITH", new String[]{"IsEndingWith", "EndingWith", "EndsWith"}),
    SpringDataPartTypes.NOT_CONTAINING, SpringDataPartTypes.CONTAINING, SpringDataPartTypes.NOT_IN, SpringDataPartTypes.IN, SpringDataPartTypes.NEAR, SpringDataPartTypes.WITHIN,
    PartType.create("REGEX", new String[]{"MatchesRegex", "Matches", "Regex"}),
    PartType.create("EXISTS", 0, new String[]{"Exists"}),
    PartType.create("TRUE", 0, new String[]{"IsTrue", "True"}),
    PartType.create("FALSE", 0, new String[]{"IsFalse", "False"}),
    SpringDataPartTypes.NOT_EMPTY, SpringDataPartTypes.EMPTY,
    PartType.createIgnoreCase("NEGATING_SIMPLE_PROPERTY", new String[]{"IsNot", "Not"}),
    SpringDataPartTypes.SIMPLE_PROPERTY
  );

  @Override
  public List<PartType> getPartTypes() {
    return ALL;
  }

  @Override
  public PartType getDefaultType() {
    // The default is the same Is/Equals instance that ends ALL, so a comparison by identity with
    // either one matches.
    return SpringDataPartTypes.SIMPLE_PROPERTY;
  }
}
