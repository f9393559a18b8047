// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.utils.SpringJamUtils: JAM helpers of the Spring model.
package com.intellij.spring.model.jam.utils;

import com.intellij.openapi.module.Module;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;
import java.util.List;
import java.util.Set;

public class SpringJamUtils {
  private static final SpringJamUtils INSTANCE = new SpringJamUtils();

  public static SpringJamUtils getInstance() { return INSTANCE; }

  /**
   * Always empty here, while the platform returns the beans the scan admits.
   */
  public Set<CommonSpringBean> filterComponentScannedStereotypes(Module module, SpringComponentScan scan, List<CommonSpringBean> beans) {
    return Set.of();
  }
}
