/*
 * Models the Spring Data Id annotation for the JAM framework. The method meta and the field meta
 * both match that one annotation and register their results under a shared semantic key. Each
 * produces a Method or Field instance depending on where the annotation appears.
 */
package com.intellij.spring.data.analysis.commons.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamFieldMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.semantic.SemKey;

public abstract class SpringDataDocumentId implements JamElement {
  public static final SemKey<SpringDataDocumentId> SEM_KEY = SemKey.createKey("SpringDataDocumentId");

  public static final JamAnnotationMeta ANNOTATION_META =
    new JamAnnotationMeta("org.springframework.data.annotation.Id");

  /**
   * The factory ignores the element reference, so instances keep no link to the annotated member.
   */
  public static final JamMethodMeta<SpringDataDocumentId> METHOD_META =
    new JamMethodMeta<SpringDataDocumentId>(null, ref -> new Method(), SEM_KEY).addAnnotation(ANNOTATION_META);
  public static final JamFieldMeta<SpringDataDocumentId> FIELD_META =
    new JamFieldMeta<SpringDataDocumentId>(null, ref -> new Field(), SEM_KEY).addAnnotation(ANNOTATION_META);

  public static final class Field extends SpringDataDocumentId {
  }

  public static final class Method extends SpringDataDocumentId {
  }

}
