// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.CompletionType: only the members this project calls or overrides.
package com.intellij.codeInsight.completion;

/**
 * Only BASIC; the platform also has SMART.
 */
public enum CompletionType { BASIC }
