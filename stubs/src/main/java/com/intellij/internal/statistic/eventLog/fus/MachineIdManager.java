// Stand-in for the IntelliJ Platform's com.intellij.internal.statistic.eventLog.fus.MachineIdManager: the anonymized machine id.
package com.intellij.internal.statistic.eventLog.fus;

public final class MachineIdManager {
  private MachineIdManager() { }

  /** No machine id is known here. */
  public static String getAnonymizedMachineId(String purpose) { return null; }
}
