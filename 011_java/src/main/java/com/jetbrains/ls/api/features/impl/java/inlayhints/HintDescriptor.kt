/*
 * Pairs an inlay hint factory with the option key that switches its hints on.
 */
package com.jetbrains.ls.api.features.impl.java.inlayhints

internal class HintDescriptor(
  val factory: JavaHintFactory,
  val optionFqn: String,
)
