/*
 * Implements the platform application interface for a headless analyzer by forwarding nearly every
 * call to objects held by AnalyzerContext.current. Locking and read, write and write-intent
 * actions go to the context's threading support. Queued and blocking dispatch-thread tasks go to
 * its later invoker. Services, message bus, user data and disposal state go to its application
 * component manager through DelegatingComponentManagerEx. Apart from the unit-test flag, nothing
 * is stored in fields, so each call uses whichever context is current when it runs. UI, modality,
 * saving, restart and timing calls return fixed values or do nothing.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.concurrency.ThreadContext
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationListener
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ThreadingSupport
import com.intellij.openapi.application.ex.ApplicationEx
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.DelegatingComponentManagerEx
import com.intellij.openapi.components.impl.stores.ComponentStoreOwner
import com.intellij.openapi.components.impl.stores.IComponentStore
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.messages.MessageBus
import java.awt.Component
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.function.Consumer
import java.util.function.Supplier
import javax.swing.JComponent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.future.future
import org.jetbrains.annotations.ApiStatus

class AnalyzerApplication(
  private val isUnitTestMode: Boolean
) : ApplicationEx, DelegatingComponentManagerEx, ComponentStoreOwner {

  /**
   * A getter rather than a stored value, so read and write actions always use the threading
   * support of the context current at call time.
   */
  override val threadingSupport: ThreadingSupport
    get() = AnalyzerContext.current.threadingSupport

  private val laterInvocator: AnalyzerLaterInvocator
    get() = AnalyzerContext.current.laterInvocator

  /**
   * The read and write overloads adapt Runnable, Computable and ThrowableComputable into lambdas
   * for the threading support. Writes use its blocking variant, so the call returns only after the
   * action has run and its result is available.
   */
  override fun runReadAction(action: Runnable) {
    threadingSupport.runReadAction { action.run() }
  }

  override fun <T> runReadAction(computation: Computable<T>): T {
    return threadingSupport.runReadAction<T> { computation.compute() }
  }

  override fun <T, E : Throwable> runReadAction(computation: ThrowableComputable<T, E>): T {
    return threadingSupport.runReadAction<T, E> { computation.compute() }
  }

  override fun runWriteAction(action: Runnable) {
    threadingSupport.runWriteActionBlocking { action.run() }
  }

  override fun <T> runWriteAction(computation: Computable<T>): T {
    return threadingSupport.runWriteActionBlocking<T> { computation.compute() }
  }

  override fun <T, E : Throwable> runWriteAction(computation: ThrowableComputable<T, E>): T {
    return threadingSupport.runWriteActionBlocking<T, E> { computation.compute() }
  }

  @Deprecated("Deprecated in Java")
  override fun hasWriteAction(actionClass: Class<out Any>): Boolean {
    return threadingSupport.hasWriteAction(actionClass)
  }

  override fun assertReadAccessAllowed() {
    // This is the soft read-access check, whereas the write and no-read checks below use the plain
    // assertions.
    ThreadingAssertions.softAssertReadAccess()
  }

  override fun assertWriteAccessAllowed() {
    ThreadingAssertions.assertWriteAccess()
  }

  override fun assertReadAccessNotAllowed() {
    ThreadingAssertions.assertNoReadAccess()
  }

  override fun assertWriteIntentLockAcquired() {
    ThreadingAssertions.assertWriteIntentReadAccess()
  }

  override fun holdsReadLock(): Boolean {
    return threadingSupport.isReadLockedByThisThread()
  }

  override fun isWriteActionInProgress(): Boolean {
    return threadingSupport.isWriteActionInProgress()
  }

  override fun isWriteActionPending(): Boolean {
    return threadingSupport.isWriteActionPending()
  }

  override fun tryRunReadAction(action: Runnable): Boolean {
    return threadingSupport.tryRunReadAction { action.run() }
  }

  override fun isWriteAccessAllowed(): Boolean {
    return threadingSupport.isWriteAccessAllowed()
  }

  override fun isReadAccessAllowed(): Boolean {
    return threadingSupport.isReadAccessAllowed()
  }

  override fun isWriteIntentLockAcquired(): Boolean {
    return threadingSupport.isWriteIntentReadAccessAllowed()
  }

  override fun <T, E : Throwable> runWriteIntentReadAction(computation: ThrowableComputable<T, E>): T {
    return threadingSupport.runWriteIntentReadAction<T, E> { computation.compute() }
  }

  override fun assertIsDispatchThread() {
    // require throws IllegalArgumentException with this message when the later invoker reports
    // that the current thread is not the dispatch thread.
    require(isDispatchThread) { "Must be invoked on the dispatch thread" }
  }

  override fun assertIsNonDispatchThread() {
    require(!isDispatchThread) { "Must be invoked on the non-dispatch thread" }
  }

  override fun assertIsDispatchThread(component: JComponent?) {}

  override fun isDispatchThread(): Boolean {
    return laterInvocator.isInDispatchThread()
  }

  override fun invokeLater(runnable: Runnable) {
    laterInvocator.invokeLater { runnable.run() }
  }

  /**
   * The condition is called with null when the task runs, not when it is queued. If the condition
   * has turned true by then, the runnable is silently dropped.
   */
  override fun invokeLater(runnable: Runnable, expired: Condition<*>) {
    laterInvocator.invokeLater {
      if (!expired.value(null)) runnable.run()
    }
  }

  override fun invokeLater(runnable: Runnable, state: ModalityState) {
    // The modality state is ignored, so this queues exactly like the single-argument overload.
    laterInvocator.invokeLater { runnable.run() }
  }

  override fun invokeLater(runnable: Runnable, state: ModalityState, expired: Condition<*>) {
    // Expiry is checked before queuing and again when the task runs, as in the overload without
    // modality.
    if (expired.value(null)) return
    laterInvocator.invokeLater {
      if (!expired.value(null)) runnable.run()
    }
  }

  override fun invokeAndWait(runnable: Runnable, modalityState: ModalityState) {
    // Modality is ignored here too, and the call goes through the single-argument version's
    // dispatch-thread check.
    invokeAndWait(runnable)
  }

  override fun getLockProhibitedAdvice(): String? {
    return threadingSupport.getLockingProhibitedAdvice()
  }

  override fun isTopmostReadAccessAllowed(): Boolean {
    return threadingSupport.isInTopmostReadAction
  }

  override fun <T> withLocksProhibited(advice: String, action: Supplier<out T>): T? {
    return threadingSupport.withLocksProhibited(advice) { action.get() }
  }

  override fun runIntendedWriteActionOnCurrentThread(action: Runnable) {
    threadingSupport.runWriteIntentReadAction { action.run() }
  }

  override fun isParallelizedReadAction(context: CoroutineContext): Boolean {
    return threadingSupport.isParallelizedReadAction(context)
  }

  override fun invokeAndWait(runnable: Runnable) {
    // On the dispatch thread the runnable runs inline, because queuing it and then waiting would
    // make the thread wait on work that only it can run. From any other thread the task is queued,
    // the caller blocks, and the write-intent action is taken when the task runs.
    if (isDispatchThread) {
      threadingSupport.runWriteIntentReadAction { runnable.run() }
    }
    else {
      laterInvocator.invokeLaterAndWait { threadingSupport.runWriteIntentReadAction {  runnable.run() } }
    }
  }

  override fun getMessageBus(): MessageBus {
    // Kotlin requires the explicit super because more than one inherited interface supplies
    // getMessageBus. This selects the DelegatingComponentManagerEx implementation.
    return super<DelegatingComponentManagerEx>.getMessageBus()
  }

  @Deprecated("Deprecated in Java")
  override fun getCurrentModalityState(): ModalityState {
    // Every modality query returns the non-modal state, which matches the invokeLater and
    // invokeAndWait overloads ignoring the state they are passed.
    return ModalityState.nonModal()
  }

  override fun getModalityStateForComponent(c: Component): ModalityState {
    return ModalityState.nonModal()
  }

  override fun getDefaultModalityState(): ModalityState {
    return ModalityState.nonModal()
  }

  @Deprecated("Deprecated in Java")
  override fun getNoneModalityState(): ModalityState {
    return ModalityState.nonModal()
  }

  @Deprecated("Deprecated in Java")
  override fun getAnyModalityState(): ModalityState {
    return ModalityState.nonModal()
  }

  override fun exit() {
  }

  override fun restart(exitConfirmed: Boolean) {
  }

  override fun addApplicationListener(listener: ApplicationListener, parent: Disposable) {
    // Listeners are registered with the dispatcher of the context that is current at registration
    // time. Removal goes through that same dispatcher.
    AnalyzerContext.current.applicationListenerDispatcher.addListener(listener, parent)
  }

  @Deprecated("Deprecated in Java")
  override fun addApplicationListener(listener: ApplicationListener) {
    AnalyzerContext.current.applicationListenerDispatcher.addListener(listener)
  }

  @Deprecated("Deprecated in Java")
  override fun removeApplicationListener(listener: ApplicationListener) {
    AnalyzerContext.current.applicationListenerDispatcher.removeListener(listener)
  }

  @Deprecated("Deprecated in Java")
  override fun saveAll() {
  }

  override fun saveSettings() {
  }

  override fun setSaveAllowed(value: Boolean) {
  }

  override fun getStartTime(): Long {
    // A fixed zero. No start or idle time is tracked.
    return 0
  }

  override fun getIdleTime(): Long {
    return 0
  }

  override fun isUnitTestMode(): Boolean {
    return isUnitTestMode
  }

  override fun isHeadlessEnvironment(): Boolean {
    // Reports a headless environment that is not command-line mode, and the four flags that follow
    // are constants.
    return true
  }

  override fun isCommandLine(): Boolean {
    return false
  }

  override fun executeOnPooledThread(action: Runnable): Future<*> {
    // Wraps the Runnable as a Callable that returns null, so both overloads take the same pooled
    // path.
    return executeOnPooledThread(Callable {
      action.run()
      null
    })
  }

  override fun <T : Any?> executeOnPooledThread(action: Callable<T>): Future<T> {
    // The caller's thread context is captured now, so the callable sees it when it later runs on a
    // pooled thread.
    val callable = ThreadContext.captureThreadContext(action)
    // Runs in the application component manager's coroutine scope. CoroutineStart.ATOMIC means the
    // coroutine cannot be cancelled before it starts executing the callable. An exception thrown
    // by the callable completes the returned future exceptionally.
    return AnalyzerContext.current.applicationComponentManager.coroutineScope.future(start = CoroutineStart.ATOMIC) {
      callable.call()
    }
  }

  override fun isRestartCapable(): Boolean  = false

  override fun restart() {
  }

  override fun runProcessWithProgressSynchronously(process: Runnable,
                                                   progressTitle: String,
                                                   canBeCanceled: Boolean,
                                                   shouldShowModalWindow: Boolean,
                                                   project: Project?,
                                                   parentComponent: JComponent?,
                                                   cancelText: String?): Boolean {
    // Runs synchronously on the calling thread with no progress UI. The title, cancel flags,
    // project and component are unused, and the result is true whenever process.run() returns.
    process.run()
    return true
  }

  override fun isActive(): Boolean {
    return true
  }

  override fun isInternal(): Boolean {
    return false
  }

  override fun isEAP(): Boolean {
    return false
  }

  override fun isSaveAllowed(): Boolean {
    return false
  }

  @ApiStatus.Experimental
  override fun runWriteActionWithCancellableProgressInDispatchThread(title: String,
                                                                     project: Project?,
                                                                     parentComponent: JComponent?,
                                                                     action: Consumer<in ProgressIndicator>): Boolean {
    // A fresh indicator with no UI is passed to the action inside a write action. The result is
    // false only if the action itself cancelled that indicator.
    val indicator = EmptyProgressIndicator()
    runWriteAction(Runnable { action.accept(indicator) })
    return !indicator.isCanceled
  }

  override fun getDelegateComponentManager(): ComponentManagerEx {
    return AnalyzerContext.current.applicationComponentManager
  }

  override fun isDisposed(): Boolean {
    // Without a context this reports disposed instead of throwing, so callers can still check
    // after the context is gone.
    return AnalyzerContext.currentOrNull?.applicationComponentManager?.isDisposed ?: true
  }

  override fun getDisposed(): Condition<*> {
    // Same fallback as isDisposed: with no context the returned condition is true for any
    // argument.
    return AnalyzerContext.currentOrNull?.applicationComponentManager?.disposed ?: Condition<Any?> { _ -> true }
  }

  override fun <T: Any> getServiceIfCreated(serviceClass: Class<T>): T? {
    // Returns null when no context exists, so the delegating lookup, which needs the current
    // context, is never reached in that case.
    return if (AnalyzerContext.currentOrNull == null) null else super<DelegatingComponentManagerEx>.getServiceIfCreated(serviceClass)
  }

  override fun <T : Any> getUserData(key: Key<T>): T? {
    // User data lives on the current context's component manager, not on this object, so it
    // follows that manager.
    return delegateComponentManager.getUserData(key)
  }

  override fun <T : Any?> putUserData(key: Key<T>, value: T?) {
    delegateComponentManager.putUserData(key, value)
  }

  override val componentStore: IComponentStore
    get() = getService(IComponentStore::class.java)!!
}
