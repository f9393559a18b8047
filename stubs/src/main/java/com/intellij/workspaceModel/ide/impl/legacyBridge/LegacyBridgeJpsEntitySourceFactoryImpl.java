// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.legacyBridge.LegacyBridgeJpsEntitySourceFactoryImpl: only the members this project calls or overrides.
package com.intellij.workspaceModel.ide.impl.legacyBridge;

import com.intellij.openapi.project.Project;
import com.intellij.workspaceModel.ide.legacyBridge.LegacyBridgeJpsEntitySourceFactory;

public class LegacyBridgeJpsEntitySourceFactoryImpl implements LegacyBridgeJpsEntitySourceFactory {
  public LegacyBridgeJpsEntitySourceFactoryImpl(Project project) { }
}
