/*
 * Fully qualified names of Spring Data JPA, Spring ORM and transaction types, used to recognize
 * query annotations, entity manager factories and related beans by name.
 */
package com.intellij.spring.data.analysis;

import org.jetbrains.annotations.NonNls;

public interface SpringDataJpaConstants {
  @NonNls String ENTITY_MANAGER_FACTORY = "org.springframework.orm.jpa.AbstractEntityManagerFactoryBean";
  @NonNls String QUERY_ANNOTATION = "org.springframework.data.jpa.repository.Query";
  @NonNls String NATIVE_QUERY_ANNOTATION = "org.springframework.data.jpa.repository.NativeQuery";
  @NonNls String PROCEDURE_ANNOTATION = "org.springframework.data.jpa.repository.query.Procedure";
  @NonNls String DATE_TIME_PROVIDER = "org.springframework.data.jpa.domain.support.DateTimeProvider";
  @NonNls String TRANSACTION_MANAGER = "org.springframework.transaction.PlatformTransactionManager";
  @NonNls String JPA_CONTEXT = "org.springframework.data.jpa.repository.JpaContext";
  /**
   * A plain label rather than a class name; the JPA XML schema namespace it goes with follows on
   * the next line.
   */
  @NonNls String JPA_NAMESPACE_KEY = "Spring Data-JPA namespace key";
  @NonNls String JPA_NAMESPACE = "http://www.springframework.org/schema/data/jpa";
}
