/*
 * Feeds hand-made methods, classes and modules from Fakes.kt to SpringDataUtil and
 * RepositoriesSearchUtil, and checks each rule on a pair of inputs that differ in one point.
 */
package com.intellij.spring.data.analysis.utils

import com.intellij.psi.PsiModifier
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SpringDataNameRulesTest {
  @Test
  fun `default methods are not query methods`() {
    assertTrue(SpringDataUtil.isQueryMethod(fakeMethod("findByName")))
    // The name is the same as above; the DEFAULT modifier alone turns the answer to false.
    assertFalse(SpringDataUtil.isQueryMethod(fakeMethod("findByName", PsiModifier.DEFAULT)))
  }

  @Test
  fun `repository definitions count unless marked no-repository-bean`() {
    val definition = "org.springframework.data.repository.RepositoryDefinition"
    val noBean = "org.springframework.data.repository.NoRepositoryBean"
    assertTrue(SpringDataUtil.isRepository(fakeClass("com.example.A", annotations = listOf(definition))))
    // NoRepositoryBean outweighs RepositoryDefinition when a class has both.
    assertFalse(SpringDataUtil.isRepository(fakeClass("com.example.B", annotations = listOf(definition, noBean))))
    assertFalse(SpringDataUtil.isRepository(fakeClass("com.example.C")))
    // A null class is accepted and gives false.
    assertFalse(SpringDataUtil.isRepository(null))
  }

  @Test
  fun `domain properties come from fields, except for java lang classes`() {
    val person = fakeClass("com.example.Person", fields = listOf(fakeField("name"), fakeField("age")))
    assertEquals(setOf("name", "age"), SpringDataUtil.getProperties(person))
    // The class has a field, but a java.lang name still gives an empty set.
    assertEquals(emptySet(), SpringDataUtil.getProperties(fakeClass("java.lang.String", fields = listOf(fakeField("value")))))
  }

  @Test
  fun `repository search finds nothing without a Repository class or in a disposed module`() {
    // A disposed module gives empty lists, whether or not the first call's flag is set.
    assertEquals(emptyList(), RepositoriesSearchUtil.getAllRepositories(fakeModule(disposed = true), true))
    assertEquals(emptyList(), RepositoriesSearchUtil.getRepositoryInterfaceInheritors(fakeModule(disposed = true)))
    // The module is not disposed here, but the fake project yields no repositories.
    assertEquals(emptyList(), RepositoriesSearchUtil.getAllRepositories(fakeModule(), false))
  }
}
