// Stand-in for the IntelliJ Platform's com.intellij.util.concurrency.TransferredWriteActionService: only the members this project calls or overrides.
package com.intellij.util.concurrency;


public interface TransferredWriteActionService {
  /**
   * The action never runs here; platform implementations run it and wait.
   */
  default void runOnEdtWithTransferredWriteActionAndWait(Runnable action) { }
  default <T> void runOnBackgroundThreadWithTransferredWriteActionAndWait(Runnable action) { }
}
