// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.ThreadingSupport: the read/write locking of an application.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ThrowableComputable;
import java.util.function.Supplier;
import kotlin.coroutines.CoroutineContext;

public interface ThreadingSupport {
  void runReadAction(Runnable action);
  <T> T runReadAction(Computable<T> computation);
  <T, E extends Throwable> T runReadAction(ThrowableComputable<T, E> computation) throws E;
  boolean tryRunReadAction(Runnable action);
  void runWriteActionBlocking(Runnable action);
  <T> T runWriteActionBlocking(Computable<T> computation);
  <T, E extends Throwable> T runWriteActionBlocking(ThrowableComputable<T, E> computation) throws E;
  void runWriteIntentReadAction(Runnable action);
  <T, E extends Throwable> T runWriteIntentReadAction(ThrowableComputable<T, E> computation) throws E;
  boolean hasWriteAction(Class<?> actionClass);
  boolean isReadLockedByThisThread();
  boolean isWriteActionInProgress();
  boolean isWriteActionPending();
  boolean isWriteAccessAllowed();
  boolean isReadAccessAllowed();
  boolean isWriteIntentReadAccessAllowed();
  boolean isInTopmostReadAction();
  String getLockingProhibitedAdvice();
  <T> T withLocksProhibited(String advice, Supplier<? extends T> action);
  boolean isParallelizedReadAction(CoroutineContext context);
}
