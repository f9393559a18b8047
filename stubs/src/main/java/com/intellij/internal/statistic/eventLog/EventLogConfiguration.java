// Stand-in for the IntelliJ Platform's com.intellij.internal.statistic.eventLog.EventLogConfiguration: the anonymization salt of a recorder.
package com.intellij.internal.statistic.eventLog;

import java.security.SecureRandom;

public final class EventLogConfiguration {
  private EventLogConfiguration() { }

  /** A fresh random salt. */
  public static byte[] getOrGenerateSaltFromPrefs(String recorderId) {
    // Not saved, so each call gives another; the platform keeps one in the preferences.
    byte[] salt = new byte[32];
    new SecureRandom().nextBytes(salt);
    return salt;
  }
}
