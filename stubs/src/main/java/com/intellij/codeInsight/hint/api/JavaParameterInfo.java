// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hint.api.JavaParameterInfo: the Java parameter info at a place.
package com.intellij.codeInsight.hint.api;

import java.util.List;

public class JavaParameterInfo {
  private final List<JavaSignaturePresentation> signatures;
  private final Integer currentSignatureIndex;
  private final Integer currentParameterIndex;

  public JavaParameterInfo(List<JavaSignaturePresentation> signatures, Integer currentSignatureIndex, Integer currentParameterIndex) {
    this.signatures = signatures;
    this.currentSignatureIndex = currentSignatureIndex;
    this.currentParameterIndex = currentParameterIndex;
  }

  public List<JavaSignaturePresentation> getSignaturePresentationList() { return signatures; }

  public Integer getCurrentSignatureIndex() { return currentSignatureIndex; }

  public Integer getCurrentParameterIndex() { return currentParameterIndex; }
}
