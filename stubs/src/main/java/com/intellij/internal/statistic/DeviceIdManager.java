// Stand-in for the IntelliJ Platform's com.intellij.internal.statistic.DeviceIdManager: the id of this installation.
package com.intellij.internal.statistic;

import java.util.UUID;
import java.util.prefs.Preferences;

public final class DeviceIdManager {
  private DeviceIdManager() { }

  public interface DeviceIdToken { }

  /** An id kept in the user preferences, made on first use. */
  public static String getOrGenerateId(DeviceIdToken token, String purpose) {
    Preferences node = Preferences.userNodeForPackage(DeviceIdManager.class);
    String id = node.get("device_id_" + purpose, null);
    if (id == null) node.put("device_id_" + purpose, id = UUID.randomUUID().toString());
    return id;
  }
}
