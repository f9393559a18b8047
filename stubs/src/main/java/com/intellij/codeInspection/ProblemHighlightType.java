// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ProblemHighlightType: how a problem is shown.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING, ERROR, GENERIC_ERROR, LIKE_UNKNOWN_SYMBOL, WEAK_WARNING, INFORMATION, LIKE_UNUSED_SYMBOL, LIKE_DEPRECATED, LIKE_MARKED_FOR_REMOVAL
}
