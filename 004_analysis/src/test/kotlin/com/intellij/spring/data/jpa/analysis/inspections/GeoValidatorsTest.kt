/*
 * Builds PSI class types from anonymous classes that give only a qualified name, and UAST classes
 * from methods that give only a return type. It then checks what the near and within validators
 * accept for a property, what they allow for a parameter, and which classes count as imperative
 * reactive repositories.
 */
package com.intellij.spring.data.jpa.analysis.inspections

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiType
import com.intellij.psi.PsiTypes
import com.intellij.psi.util.PsiTypesUtil
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UMethod
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** Class types of hand-made classes: the validators and rules read only the qualified name. */
private fun type(fqn: String): PsiType = PsiTypesUtil.getClassType(object : PsiClass {
  override fun isInterface() = false
  override fun isEnum() = false
  override fun getQualifiedName() = fqn
})

/**
 * A null return type stands for a method that has no return type.
 */
private fun method(returnType: PsiType?): UMethod = object : UMethod {
  override fun getReturnType() = returnType
}

private fun uClass(vararg methods: UMethod): UClass = object : UClass {
  // The varargs are spread into an array, so uClass() has no methods.
  override fun getMethods() = arrayOf(*methods)
}

private const val POINT = "org.springframework.data.geo.Point"
private const val SHAPE = "org.springframework.data.geo.Shape"

class GeoValidatorsTest {
  @Test
  fun `near takes a point property and a point parameter`() {
    val near = GeoTypesNearValidator()
    // Near wants a Point on both sides; Shape is refused on both.
    assertTrue(near.isAccepted(type(POINT)))
    assertTrue(near.isAssignable(type(POINT)))
    assertFalse(near.isAccepted(type(SHAPE)))
    assertFalse(near.isAssignable(type(SHAPE)))
    // A primitive double is not assignable either.
    assertFalse(near.isAssignable(PsiTypes.doubleType()))
    // When the parameter type is wrong, the required type shown is Point's qualified name.
    assertEquals(POINT, near.getRequiredTypePresentableText(type(SHAPE)))
  }

  @Test
  fun `within takes a point property and a shape parameter`() {
    val within = GeoTypesWithinValidator()
    // Within accepts a Point property but takes a Shape parameter, so Point is refused as a
    // parameter.
    assertTrue(within.isAccepted(type(POINT)))
    assertFalse(within.isAccepted(type(SHAPE)))
    assertTrue(within.isAssignable(type(SHAPE)))
    assertFalse(within.isAssignable(type(POINT)))
    assertEquals(SHAPE, within.getRequiredTypePresentableText(type(POINT)))
  }

  @Test
  fun `imperative reactive repositories return reactive types from every method`() {
    // Every method returns Mono or Flux, so the result is true.
    assertTrue(SpringDataRepositoriesInspection.isImperativeReactiveRepository(
      uClass(method(type("reactor.core.publisher.Mono")), method(type("reactor.core.publisher.Flux")))))
    // One method returning java.util.List is enough to give false.
    assertFalse(SpringDataRepositoriesInspection.isImperativeReactiveRepository(
      uClass(method(type("reactor.core.publisher.Mono")), method(type("java.util.List")))))
    // A method without a return type gives false.
    assertFalse(SpringDataRepositoriesInspection.isImperativeReactiveRepository(uClass(method(null))))
    // A class with no methods gives false rather than a vacuous true.
    assertFalse(SpringDataRepositoriesInspection.isImperativeReactiveRepository(uClass()))
  }
}
