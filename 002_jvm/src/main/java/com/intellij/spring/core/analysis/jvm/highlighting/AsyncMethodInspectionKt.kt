/*
 * Collects a method's return expressions by walking its UAST body with a visitor, keeping only
 * those that return from the method itself.
 */
package com.intellij.spring.core.analysis.jvm.highlighting

import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UReturnExpression
import org.jetbrains.uast.visitor.AbstractUastVisitor

private const val FOR_VALUE_METHOD_NAME = "forValue"
private const val COMPLETED_FUTURE_METHOD_NAME = "completedFuture"

// Return expressions whose jump target is this method itself, not a nested lambda or class.
internal fun UMethod.collectOwnReturnExpressions(): List<UReturnExpression> {
  val returnExpressions = mutableListOf<UReturnExpression>()
  // A method with no body, such as an abstract one, yields an empty list.
  uastBody?.accept(object : AbstractUastVisitor() {
    override fun visitReturnExpression(node: UReturnExpression): Boolean {
      // Returns inside nested lambdas or local classes are still visited, but their jump target
      // differs, so they are dropped here.
      if (node.jumpTarget == this@collectOwnReturnExpressions) {
        returnExpressions.add(node)
      }
      return true
    }
  })
  return returnExpressions
}
