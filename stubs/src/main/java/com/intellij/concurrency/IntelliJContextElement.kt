// Stand-in for the IntelliJ Platform's com.intellij.concurrency.IntelliJContextElement: a coroutine
// context element that decides what child coroutines inherit.
package com.intellij.concurrency

import kotlin.coroutines.CoroutineContext

interface IntelliJContextElement : CoroutineContext.Element {
  fun produceChildElement(parentContext: CoroutineContext, isStructured: Boolean): IntelliJContextElement? = null
}
