// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.newImpl.ExtractException: why code cannot be extracted.
package com.intellij.refactoring.extractMethod.newImpl

class ExtractException(message: String) : RuntimeException(message)
