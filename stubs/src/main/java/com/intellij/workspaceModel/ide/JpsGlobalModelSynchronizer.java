// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.JpsGlobalModelSynchronizer: only the members this project calls or overrides.
package com.intellij.workspaceModel.ide;

import com.intellij.platform.eel.EelMachine;
import com.intellij.platform.workspace.storage.InternalEnvironmentName;
import com.intellij.platform.workspace.storage.MutableEntityStorage;
import com.intellij.platform.workspace.storage.VersionedEntityStorage;
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager;
import kotlinx.coroutines.Job;

public interface JpsGlobalModelSynchronizer {
  /**
   * Returns null here; the platform returns a function that loads the initial global state.
   */
  default kotlin.jvm.functions.Function0<? extends Job> loadInitialState(EelMachine eelMachine, InternalEnvironmentName environmentName, MutableEntityStorage mutableStorage, VersionedEntityStorage initialEntityStorage, boolean loadedFromCache) { return null; }
  default void setVirtualFileUrlManager(VirtualFileUrlManager vfuManager) { }
  default void setProjectSynchronizationJob(Job job) { }
  default void dropCaches() { }
}
