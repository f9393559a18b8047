// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hint.api.JavaSignaturePresentation: one signature of Java parameter info.
package com.intellij.codeInsight.hint.api;

import java.util.List;

public record JavaSignaturePresentation(String label, List<ParameterRange> parameterRangeList, Integer currentParameterIndex) {
  public record ParameterRange(Range range, String documentation) { }

  public record Range(int from, int to) { }
}
