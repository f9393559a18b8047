// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.legacyBridge.sdk.SdkBridgeImpl: the SDK bridges of a storage.
package com.intellij.workspaceModel.ide.impl.legacyBridge.sdk;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.platform.workspace.jps.entities.SdkEntity;
import com.intellij.platform.workspace.storage.EntityStorage;

public class SdkBridgeImpl {
  public interface SdkMap {
    Sdk getDataByEntity(SdkEntity entity);
  }

  /**
   * Gives null for every entity, unlike the platform.
   */
  public static SdkMap getSdkMap(EntityStorage storage) { return entity -> null; }
}
