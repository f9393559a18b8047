// Stand-in for the IntelliJ Platform's com.intellij.concurrency.ExternalIntelliJContextElement: a
// context element contributed from outside the platform.
package com.intellij.concurrency

interface ExternalIntelliJContextElement : IntelliJContextElement
