/*
 * Predicate that is true only for ModStartTemplate expression-field values.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.modcommand.ModStartTemplate

object ExpressionFieldPredicate : (Any?) -> Boolean {
  override fun invoke(value: Any?): Boolean = value is ModStartTemplate.ExpressionField
}
