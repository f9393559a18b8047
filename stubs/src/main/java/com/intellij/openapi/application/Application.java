// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.Application: only the members this project calls or overrides.
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ThrowableComputable;
import java.awt.Component;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.swing.JComponent;
import kotlin.coroutines.CoroutineContext;

public interface Application extends ComponentManager {
  /**
   * These defaults never run the computation and give null; the platform runs it under the read
   * lock and returns its result.
   */
  default void runReadAction(Runnable action) { }
  default <T> T runReadAction(Computable<T> computation) { return null; }
  default <T, E extends Throwable> T runReadAction(ThrowableComputable<T, E> computation) { return null; }
  /**
   * Write-action defaults drop the work too; the platform runs it under the write lock.
   */
  default void runWriteAction(Runnable action) { }
  default <T> T runWriteAction(Computable<T> computation) { return null; }
  default <T, E extends Throwable> T runWriteAction(ThrowableComputable<T, E> computation) { return null; }
  default boolean hasWriteAction(Class<? extends Object> actionClass) { return false; }
  default void assertReadAccessAllowed() { }
  default void assertWriteAccessAllowed() { }
  default void assertReadAccessNotAllowed() { }
  default void assertWriteIntentLockAcquired() { }
  default boolean holdsReadLock() { return false; }
  default boolean isWriteActionInProgress() { return false; }
  default boolean isWriteActionPending() { return false; }
  default boolean tryRunReadAction(Runnable action) { return false; }
  default boolean isWriteAccessAllowed() { return false; }
  default boolean isReadAccessAllowed() { return false; }
  default boolean isWriteIntentLockAcquired() { return false; }
  default <T, E extends Throwable> T runWriteIntentReadAction(ThrowableComputable<T, E> computation) { return null; }
  default void assertIsDispatchThread() { }
  default void assertIsNonDispatchThread() { }
  default void assertIsDispatchThread(JComponent component) { }
  default boolean isDispatchThread() { return false; }
  /**
   * These never run the runnable; the platform runs it on the event dispatch thread.
   */
  default void invokeLater(Runnable runnable) { }
  default void invokeLater(Runnable runnable, Condition<?> expired) { }
  default void invokeLater(Runnable runnable, ModalityState state) { }
  default void invokeLater(Runnable runnable, ModalityState state, Condition<?> expired) { }
  default void invokeAndWait(Runnable runnable, ModalityState modalityState) { }
  default String getLockProhibitedAdvice() { return null; }
  default boolean isTopmostReadAccessAllowed() { return false; }
  default <T> T withLocksProhibited(String advice, Supplier<? extends T> action) { return null; }
  default void runIntendedWriteActionOnCurrentThread(Runnable action) { }
  default boolean isParallelizedReadAction(CoroutineContext context) { return false; }
  default void invokeAndWait(Runnable runnable) { }
  default ModalityState getCurrentModalityState() { return null; }
  default ModalityState getModalityStateForComponent(Component c) { return null; }
  default ModalityState getDefaultModalityState() { return null; }
  default ModalityState getNoneModalityState() { return null; }
  default ModalityState getAnyModalityState() { return null; }
  default void exit() { }
  default void restart(boolean exitConfirmed) { }
  default void addApplicationListener(ApplicationListener listener, Disposable parent) { }
  default void addApplicationListener(ApplicationListener listener) { }
  default void removeApplicationListener(ApplicationListener listener) { }
  default void saveAll() { }
  default void saveSettings() { }
  default void setSaveAllowed(boolean value) { }
  default long getStartTime() { return 0; }
  default long getIdleTime() { return 0; }
  default boolean isUnitTestMode() { return false; }
  default boolean isHeadlessEnvironment() { return false; }
  default boolean isCommandLine() { return false; }
  /**
   * Null and no run, where the platform submits the action to a pooled thread.
   */
  default Future<?> executeOnPooledThread(Runnable action) { return null; }
  default <T> Future<T> executeOnPooledThread(Callable<T> action) { return null; }
  default boolean isRestartCapable() { return false; }
  default void restart() { }
  default boolean runProcessWithProgressSynchronously(Runnable process, String progressTitle, boolean canBeCanceled, boolean shouldShowModalWindow, Project project, JComponent parentComponent, String cancelText) { return false; }
  default boolean isActive() { return false; }
  default boolean isInternal() { return false; }
  default boolean isEAP() { return false; }
  default boolean isSaveAllowed() { return false; }
  default boolean runWriteActionWithCancellableProgressInDispatchThread(String title, Project project, JComponent parentComponent, Consumer<? super ProgressIndicator> action) { return false; }
}
