// Stand-in for the IntelliJ Platform's com.intellij.jam.JamService: finds the project's JAM elements.
package com.intellij.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.semantic.SemKey;
import java.util.List;

@SuppressWarnings("rawtypes")
public class JamService {
  public static final SemKey<JamMemberMeta> MEMBER_META_KEY = SemKey.createKey("JamMemberMeta");
  public static final SemKey<JamMemberMeta> ALIASING_MEMBER_META_KEY = MEMBER_META_KEY.subKey("AliasingPsiMemberMeta");
  public static final SemKey<JamAnnotationMeta> ANNO_META_KEY = SemKey.createKey("JamAnnotationMeta");
  public static final SemKey<JamElement> JAM_ELEMENT_KEY = SemKey.createKey("JamElement");
  public static final SemKey<JamElement> JAM_ALIASING_ELEMENT_KEY = JAM_ELEMENT_KEY.subKey("JamAliasingElement");

  public static JamService getJamService(Project project) {
    JamService service = project.getService(JamService.class);
    return service != null ? service : new JamService();
  }

  public static SemKey<JamMemberMeta> getMetaKey(SemKey<?> jamKey) { return MEMBER_META_KEY.subKey("Meta for " + jamKey); }

  /**
   * Lookups in this stub find nothing and give null or an empty list, where the platform service
   * returns the elements registered for the key or meta.
   */
  public <T> T getJamElement(SemKey<T> key, PsiElement psi) { return null; }

  public <T> T getJamElement(PsiElement psi, JamMemberMeta<?, T> meta) { return null; }

  public <T> List<T> getJamClassElements(SemKey<T> key, String annoName, GlobalSearchScope scope) { return List.of(); }

  public <T> List<T> getJamClassElements(JamMemberMeta<PsiClass, T> meta, String annoName, GlobalSearchScope scope) { return List.of(); }

  public <T> List<T> getJamMethodElements(SemKey<T> key, String annoName, GlobalSearchScope scope) { return List.of(); }
}
