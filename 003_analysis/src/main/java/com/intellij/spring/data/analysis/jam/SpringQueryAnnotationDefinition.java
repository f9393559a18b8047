/*
 * Declares the shared contract for query-annotated repository methods, namely the method and its
 * annotation. It also declares semantic keys derived from JAM's annotation-meta and element keys,
 * which implementations extend with sub-keys.
 */
package com.intellij.spring.data.analysis.jam;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiMethod;
import com.intellij.semantic.SemKey;

import org.jetbrains.annotations.Nullable;

@Presentation(typeName = SpringQueryAnnotationDefinition.QUERY_ANNOTATION)
public interface SpringQueryAnnotationDefinition extends JamElement {
  String QUERY_ANNOTATION = "@QueryAnnotation";

  SemKey<JamAnnotationMeta> QUERY_JAM_ANNOTATION_KEY = JamService.ANNO_META_KEY.subKey("QueryAnnotation");
  SemKey<SpringQueryAnnotationDefinition> QUERY_ANNOTATION_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("QueryAnnotation");
  /**
   * The meta key is paired with the element key through JamService.getMetaKey.
   */
  SemKey<JamMemberMeta> QUERY_ANNOTATION_META_KEY = JamService.getMetaKey(QUERY_ANNOTATION_JAM_KEY);


  PsiMethod getPsiElement();

  /**
   * Callers must handle a method that lacks the annotation.
   */
  @Nullable
  PsiAnnotation getAnnotation();
}
