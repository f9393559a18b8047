/*
 * Wraps the platform's UI coroutine dispatchers so that dispatching and the dispatch-needed check
 * run inside the AnalyzerContext carried by the coroutine context. uiDispatcher gets the
 * dispatcher from PlatformCoroutineSupport and returns a wrapper cached per delegate in one of two
 * maps, so repeated calls give the same instance. A non-immediate wrapper links to the wrapper of
 * its delegate's immediate dispatcher, so `immediate` stays wrapped too.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.application.CoroutineSupport
import com.intellij.openapi.application.impl.PlatformCoroutineSupport
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.containers.ConcurrentFactoryMap
import java.lang.invoke.MethodHandles
import java.util.concurrent.ConcurrentMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

class AnalyzerCoroutineSupport : CoroutineSupport {
  override fun uiDispatcher(kind: CoroutineSupport.UiDispatcherKind, immediate: Boolean): CoroutineContext {
    val delegate = delegate.uiDispatcher(kind, immediate)
    return if (immediate) {
      // Immediate wrappers carry no link, so their `immediate` is the wrapper itself.
      immediateDispatchers.get(delegate)
    } else {
      dispatchers.get(delegate)
    }!!
  }

  private val delegate: PlatformCoroutineSupport = PlatformCoroutineSupport()
  private val immediateDispatchers: ConcurrentMap<CoroutineDispatcher, AnalyzerUiDispatcher> = ConcurrentFactoryMap.createMap<CoroutineDispatcher, AnalyzerUiDispatcher> { delegate ->
    AnalyzerUiDispatcher(delegate, immediateOpt = null)
  }

  private val dispatchers: ConcurrentMap<CoroutineDispatcher, AnalyzerUiDispatcher> = ConcurrentFactoryMap.createMap<CoroutineDispatcher, AnalyzerUiDispatcher> { dispatcher: CoroutineDispatcher ->
    val immediate = (dispatcher as? MainCoroutineDispatcher)?.immediate
    // Looked up in immediateDispatchers, so a delegate's immediate dispatcher gets the same cached
    // wrapper whichever path reaches it; this is null when the delegate is not a
    // MainCoroutineDispatcher.
    val immediateDispatcher = immediate?.let(immediateDispatchers::get)
    AnalyzerUiDispatcher(dispatcher, immediateOpt = immediateDispatcher)
  }

  private class AnalyzerUiDispatcher(
    private val delegate: CoroutineDispatcher,
    private val immediateOpt: AnalyzerUiDispatcher?
  ) : MainCoroutineDispatcher() {
    /**
     * Runs [block] on the delegate inside the [AnalyzerContext] of [context];
     * without such a context, logs an error and falls back to [Dispatchers.Default].
     */
    private inline fun <T> withAnalyzerContext(context: CoroutineContext, crossinline block: CoroutineDispatcher.() -> T): T {
      val analyzerContext = AnalyzerContext.fromContext(context)
      return if (analyzerContext == null) {
        logger.error("AnalyzerContext not found in coroutine context", Throwable("trace"))
        // With no context, the block runs against Dispatchers.Default instead of the delegate.
        Dispatchers.Default.block()
      } else {
        analyzerContext.bind { delegate.block() }
      }
    }

    override val immediate: MainCoroutineDispatcher
      get() = immediateOpt ?: this

    override fun dispatch(context: CoroutineContext, block: Runnable) {
      withAnalyzerContext(context) {
        // Inside the block the receiver is the delegate or Dispatchers.Default, so this calls that
        // dispatcher's dispatch rather than recursing into this override.
        dispatch(context, block)
      }
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
      return withAnalyzerContext(context) {
        isDispatchNeeded(context)
      }
    }
  }
}

private val logger: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
