// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileTypes.impl.copy1.IgnoredPatternSet: file name patterns to ignore.
package com.intellij.openapi.fileTypes.impl.copy1;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Only '.', '*' and '?' in a mask are translated, so any other regex metacharacter keeps its regex
 * meaning.
 */
public class IgnoredPatternSet {
  private final List<Pattern> patterns = new ArrayList<>();

  public IgnoredPatternSet(String masks) {
    for (String mask : masks.split(";")) {
      if (!mask.isEmpty()) patterns.add(Pattern.compile(mask.replace(".", "\\.").replace("*", ".*").replace("?", ".")));
    }
  }

  public boolean isIgnored(CharSequence fileName) {
    for (Pattern pattern : patterns) if (pattern.matcher(fileName).matches()) return true;
    return false;
  }
}
