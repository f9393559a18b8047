// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.profile.SpringContextProfile: a Profile annotation.
package com.intellij.spring.model.jam.profile;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.semantic.SemKey;
import java.util.List;

public interface SpringContextProfile extends JamElement {
  SemKey<SpringContextProfile> CONTEXT_PROFILE_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringContextProfile");

  List<JamStringAttributeElement<String>> getValueElements();
}
