/*
 * Builds the list of Java inlay hint providers for one request and keeps only those whose option
 * is enabled. Each declarative provider registered for the Java language is looked up by its
 * runtime class in a fixed table. That table supplies the option key and the factory used to
 * present the provider's hints. The method parameter hints provider is not one of the declarative
 * providers, so it is added separately through its adapter. The client settings for all these
 * options are read from the "jetbrains.java" configuration section.
 */
package com.jetbrains.ls.api.features.impl.java.inlayhints

import com.intellij.codeInsight.hints.JavaImplicitTypeDeclarativeInlayHintsProvider
import com.intellij.codeInsight.hints.JavaInlayParameterHintsProvider
import com.intellij.codeInsight.hints.JavaLambdaParameterTypeHintsProvider
import com.intellij.codeInsight.hints.JavaMethodChainsDeclarativeInlayProvider
import com.intellij.codeInsight.hints.declarative.InlayHintsProviderFactory
import com.intellij.lang.java.JavaLanguage
import com.jetbrains.ls.api.features.configuration.LSUniqueConfigurationEntry
import com.jetbrains.ls.api.features.impl.common.inlayHints.LSInlayHintsProviderBase
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.lsp.protocol.InlayHintKind
import kotlin.reflect.KClass

object JavaInlayHintsProvider : LSInlayHintsProviderBase(setOf(LSJavaLanguage), LSUniqueConfigurationEntry.UniqueId("java-inlay-hints")) {
  private val configSection = "jetbrains.java"
  override val lspConfigurationParamsSection: String get() = configSection
  
  /**
   * Entries are keyed by runtime class, and every provider returned for Java must have an entry
   * here, or building the list fails. The lambda parameter and method parameter entries use
   * identical factory settings but different option keys.
   */
  private val hintFactories: Map<KClass<*>, HintDescriptor> = mapOf(
    JavaImplicitTypeDeclarativeInlayHintsProvider::class to HintDescriptor(
      JavaHintFactory(kind = InlayHintKind.Type),
      "hints.types.local variable"
    ),
    JavaLambdaParameterTypeHintsProvider::class to HintDescriptor(
      JavaHintFactory(showParameterDescription = true, kind = InlayHintKind.Parameter),
      "settings.types.lambda parameter"
    ),
    JavaMethodChainsDeclarativeInlayProvider::class to HintDescriptor(
      JavaHintFactory(showWhenTypeOmitted = true, kind = InlayHintKind.Type),
      "hints.types.call chain"
    ),
    JavaInlayParameterHintsProvider::class to HintDescriptor(
      JavaHintFactory(showParameterDescription = true, kind = InlayHintKind.Parameter),
      "hints.settings.method parameter"
    ),
  )

  /**
   * Both helpers return null for a disabled provider, and those nulls are dropped here, so turning
   * every option off yields an empty list.
   */
  override fun createProviders(options: InlayOptions): List<Provider> {
    return (createProvidersForLanguage(options) + createParameterProvider(options)).filterNotNull()
  }

  private fun createProvidersForLanguage(options: InlayOptions): List<Provider?> {
    val result = mutableListOf<Provider?>()
    for (providerInfo in InlayHintsProviderFactory.getProvidersForLanguage(JavaLanguage.INSTANCE)) {
      val provider = providerInfo.provider
      // A Java provider with no table entry throws IllegalStateException instead of being silently
      // skipped.
      val descriptor = checkNotNull(hintFactories[provider::class]) { "Unexpected provider retrieved" }
      result.add(
        provider.takeIf { options.isEnabled(descriptor.optionFqn) }
          ?.let { Provider(it, descriptor.factory) }
      )
    }
    return result
  }

  private fun createParameterProvider(options: InlayOptions): Provider? {
    val parameterHints = JavaInlayParameterHintsProvider.Utils.getInstance()
    val parameterHintsProvider = parameterHints.asInlayHintsProvider()
    // the descriptor is registered under the parameter hints provider's own class, not the adapter's
    val descriptor = checkNotNull(hintFactories[parameterHints::class]) { "Unexpected provider retrieved" }
    // Returns null when the "hints.settings.method parameter" option is off.
    return parameterHintsProvider.takeIf { options.isEnabled(descriptor.optionFqn) }
      ?.let { Provider(it, descriptor.factory) }
  }
}
