// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.Logger: a logger, writing through java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger delegate;

  protected Logger(String category) { delegate = java.util.logging.Logger.getLogger(category); }

  public static Logger getInstance(String category) { return new Logger(category); }

  public static Logger getInstance(Class<?> cl) { return new Logger("#" + cl.getName()); }

  public static boolean shouldRethrow(Throwable t) {
    return t instanceof java.util.concurrent.CancellationException || t instanceof com.intellij.openapi.progress.ProcessCanceledException;
  }

  public boolean isTraceEnabled() { return delegate.isLoggable(Level.FINER); }

  public void trace(String message) { delegate.finer(message); }

  public boolean isDebugEnabled() { return delegate.isLoggable(Level.FINE); }

  public void debug(String message) { delegate.fine(message); }

  public void debug(String message, Throwable t) { delegate.log(Level.FINE, message, t); }

  public void info(String message) { delegate.info(message); }

  public void info(String message, Throwable t) { delegate.log(Level.INFO, message, t); }

  public void warn(String message) { delegate.warning(message); }

  public void warn(String message, Throwable t) { delegate.log(Level.WARNING, message, t); }

  public void error(String message) { delegate.severe(message); }

  public void error(Throwable t) { delegate.log(Level.SEVERE, String.valueOf(t), t); }

  public void error(String message, Throwable t) { delegate.log(Level.SEVERE, message, t); }
}
