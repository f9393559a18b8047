// Stand-in for the IntelliJ Platform's com.intellij.openapi.progress.ProcessCanceledException: thrown when a process is cancelled.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
  public ProcessCanceledException() { }

  public ProcessCanceledException(Throwable cause) { super(cause); }
}
