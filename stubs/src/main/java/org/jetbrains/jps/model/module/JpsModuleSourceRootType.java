// Stand-in for the IntelliJ Platform's org.jetbrains.jps.model.module.JpsModuleSourceRootType: only the members this project calls or overrides.
package org.jetbrains.jps.model.module;

public interface JpsModuleSourceRootType<T> {
}
