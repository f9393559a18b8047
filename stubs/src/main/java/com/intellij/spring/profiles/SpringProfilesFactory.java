// Stand-in for the IntelliJ Platform's com.intellij.spring.profiles.SpringProfilesFactory: finds the profiles of a module.
package com.intellij.spring.profiles;

import com.intellij.openapi.module.Module;
import java.util.List;

public abstract class SpringProfilesFactory {
  /** Finds the places that declare profiles in a module. */
  public interface Provider {
    List<SpringProfileTarget> findProfileTargets(Module module, boolean includeTests);
  }
}
