/*
 * Checks the order of `partTypes`, the keyword regex built by the parser context, and the
 * name-only overload of `isQueryMethod`.
 */
package com.intellij.spring.data.analysis.utils

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SpringDataPartTypesTest {
  private val types = SpringDataPartTypes()

  @Test
  fun `negated keywords come before the ones they negate`() {
    val names = types.partTypes.map { it.name }
    for ((longer, shorter) in listOf("IS_NOT_NULL" to "IS_NULL", "NOT_IN" to "IN", "NOT_CONTAINING" to "CONTAINING",
                                     "NOT_EMPTY" to "EMPTY", "NOT_LIKE" to "LIKE",
                                     "NEGATING_SIMPLE_PROPERTY" to "SIMPLE_PROPERTY")) {
      // Compares positions in the list; for example, IS_NOT_NULL's index must be lower than
      // IS_NULL's.
      assertTrue(names.indexOf(longer) < names.indexOf(shorter), "$longer before $shorter")
    }
  }

  @Test
  fun `a keyword counts only before an uppercase letter`() {
    // The keyword template is a format string; it is filled with "And" and compiled into a regex.
    val keyword = Regex(SpringDataPartTreeParserContext.create().keywordTemplate().format("And"))
    assertTrue(keyword.containsMatchIn("NameAndAge"))
    // In "NameAndroid" a lowercase "r" follows "And", so nothing matches.
    assertFalse(keyword.containsMatchIn("NameAndroid"))
  }

  @Test
  fun `query method names need a subject prefix and By`() {
    for (name in listOf("findByName", "findAllByName", "findTop10ByAgeOrderByNameDesc", "readByName", "getById", "queryByX",
                        "streamAllByX", "searchByX", "countByStatus", "existsByEmail", "deleteByName", "removeByName", "updateByName",
                        "findDistinctPeopleByLastname")) {
      assertTrue(SpringDataUtil.isQueryMethod(name), name)
    }
    // These fail for different reasons: a missing "By", a lowercase "all", an unknown prefix such
    // as "save" or "my", and an uppercase first letter.
    for (name in listOf("find", "findAll", "findallByName", "saveByName", "myFindByName", "byName", "FindByName")) {
      assertFalse(SpringDataUtil.isQueryMethod(name), name)
    }
  }
}
