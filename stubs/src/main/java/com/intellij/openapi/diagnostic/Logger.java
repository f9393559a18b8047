// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.Logger: a logger, writing through java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger delegate;

  /** Makes the loggers that getInstance hands out; set by the program at its start. */
  public interface Factory {
    Logger getLoggerInstance(String category);
  }

  private static volatile Factory factory = Logger::new;

  public static void setFactory(Factory newFactory) { factory = newFactory; }

  protected Logger() { this(""); }

  protected Logger(String category) { delegate = java.util.logging.Logger.getLogger(category); }

  public static Logger getInstance(String category) { return factory.getLoggerInstance(category); }

  public static Logger getInstance(Class<?> cl) { return getInstance("#" + cl.getName()); }

  public static boolean shouldRethrow(Throwable t) {
    // Only these two types count here; the platform also rethrows any other ControlFlowException.
    return t instanceof java.util.concurrent.CancellationException || t instanceof com.intellij.openapi.progress.ProcessCanceledException;
  }

  public boolean isTraceEnabled() { return delegate.isLoggable(Level.FINER); }

  public void trace(String message) { delegate.finer(message); }

  public void trace(Throwable t) { delegate.log(Level.FINER, String.valueOf(t), t); }

  public void setLevel(LogLevel level) { delegate.setLevel(level.getLevel()); }

  public boolean isDebugEnabled() { return delegate.isLoggable(Level.FINE); }

  public void debug(String message) { debug(message, null); }

  public void debug(String message, Throwable t) { delegate.log(Level.FINE, message, t); }

  public void info(String message) { info(message, null); }

  public void info(String message, Throwable t) { delegate.log(Level.INFO, message, t); }

  public void warn(String message) { warn(message, null); }

  public void warn(String message, Throwable t) { delegate.log(Level.WARNING, message, t); }

  public void error(String message) { error(message, (Throwable)null); }

  public void error(Throwable t) { error(String.valueOf(t), t); }

  public void error(String message, Throwable t) { error(message, t, new String[0]); }

  /**
   * The details are dropped here; the platform's loggers add them to the logged error.
   */
  public void error(String message, Throwable t, String... details) { delegate.log(Level.SEVERE, message, t); }
}
