// Stand-in for the IntelliJ Platform's com.intellij.spring.profiles.SpringProfilesUtil: profile expression helpers.
package com.intellij.spring.profiles;

import com.intellij.openapi.util.TextRange;
import java.util.List;

public final class SpringProfilesUtil {
  /**
   * Always empty here, whatever the expression.
   */
  public static List<TextRange> getProfileRanges(String profilesExpression, String operators) { return List.of(); }
}
