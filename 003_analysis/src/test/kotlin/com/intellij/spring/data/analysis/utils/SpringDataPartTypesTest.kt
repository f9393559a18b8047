package com.intellij.spring.data.analysis.utils

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SpringDataPartTypesTest {
  private val types = SpringDataPartTypes()

  @Test
  fun `part types have unique names and simple property is the default`() {
    val names = types.partTypes.map { it.name }
    assertEquals(names.size, names.toSet().size)
    assertEquals("SIMPLE_PROPERTY", types.defaultType.name)
    assertEquals(types.defaultType, types.partTypes.last())
    assertTrue(listOf("IN", "NOT_IN", "NEAR", "WITHIN", "BETWEEN", "IS_NULL", "REGEX").all { it in names })
  }

  @Test
  fun `negated keywords come before the ones they negate`() {
    val names = types.partTypes.map { it.name }
    for ((longer, shorter) in listOf("IS_NOT_NULL" to "IS_NULL", "NOT_IN" to "IN", "NOT_CONTAINING" to "CONTAINING",
                                     "NOT_EMPTY" to "EMPTY", "NOT_LIKE" to "LIKE",
                                     "NEGATING_SIMPLE_PROPERTY" to "SIMPLE_PROPERTY")) {
      assertTrue(names.indexOf(longer) < names.indexOf(shorter), "$longer before $shorter")
    }
  }

  @Test
  fun `argument counts, keywords and ignore-case support`() {
    val byName = types.partTypes.associateBy { it.name }
    assertEquals(2, byName.getValue("BETWEEN").numberOfArguments)
    for (noArgs in listOf("IS_NULL", "IS_NOT_NULL", "EMPTY", "NOT_EMPTY", "EXISTS", "TRUE", "FALSE")) {
      assertEquals(0, byName.getValue(noArgs).numberOfArguments, noArgs)
    }
    assertEquals(1, byName.getValue("IN").numberOfArguments)
    assertEquals(listOf("IsIn", "In"), byName.getValue("IN").keywords)
    assertEquals(listOf("MatchesRegex", "Matches", "Regex"), byName.getValue("REGEX").keywords)
    assertTrue(byName.getValue("LIKE").isIgnoreCaseSupported)
    assertTrue(byName.getValue("CONTAINING").isIgnoreCaseSupported)
    assertFalse(byName.getValue("NOT_LIKE").isIgnoreCaseSupported)
    assertFalse(byName.getValue("IN").isIgnoreCaseSupported)
    assertEquals(SpringDataPartTypes.NEAR, byName.getValue("NEAR"))
  }

  @Test
  fun `parser context patterns`() {
    val context = SpringDataPartTreeParserContext.create()
    assertEquals(types.partTypes.map { it.name }, context.types().partTypes.map { it.name })
    assertEquals("find|read|get|query|stream|search", context.queryPattern())
    assertEquals("count", context.countPattern())
    assertEquals("exists", context.existsPattern())
    assertEquals("delete|remove", context.deletePattern())
    assertEquals("update", context.updatePattern())
    assertEquals("IgnoreCase", context.ignoreCase())
    val keyword = Regex(context.keywordTemplate().format("And"))
    assertTrue(keyword.containsMatchIn("NameAndAge"))
    assertFalse(keyword.containsMatchIn("NameAndroid"))
  }

  @Test
  fun `query method names need a subject prefix and By`() {
    for (name in listOf("findByName", "findAllByName", "findTop10ByAgeOrderByNameDesc", "readByName", "getById", "queryByX",
                        "streamAllByX", "searchByX", "countByStatus", "existsByEmail", "deleteByName", "removeByName", "updateByName",
                        "findDistinctPeopleByLastname")) {
      assertTrue(SpringDataUtil.isQueryMethod(name), name)
    }
    for (name in listOf("find", "findAll", "findallByName", "saveByName", "myFindByName", "byName", "FindByName")) {
      assertFalse(SpringDataUtil.isQueryMethod(name), name)
    }
  }
}
