/*
 * Registers Spring Data semantic providers so that JAM models get attached to annotated PSI
 * classes, methods and fields. The platform asks isAvailable first. registerSemProviders then
 * binds each model meta to a pattern that matches one fully qualified annotation name. The
 * store-specific enable-repositories annotations all go through SpringDataSemContributorUtil, so
 * custom annotations built on them are picked up as well. REST resources and query annotations go
 * straight to the meta-component helper. One base class pattern and one SemService are shared by
 * every registration in a call.
 */
package com.intellij.spring.data.analysis.utils;

import com.intellij.openapi.project.Project;
import com.intellij.patterns.PsiClassPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.PsiMethodPattern;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import com.intellij.spring.data.analysis.cassandra.jam.EnableCassandraRepositories;
import com.intellij.spring.data.analysis.cassandra.jam.EnableReactiveCassandraRepositories;
import com.intellij.spring.data.analysis.commons.model.jam.SpringDataDocumentId;
import com.intellij.spring.data.analysis.couchbase.jam.EnableCouchbaseRepositories;
import com.intellij.spring.data.analysis.elasticsearch.jam.EnableElasticsearchRepositories;
import com.intellij.spring.data.analysis.gemfire.jam.EnableGemfireRepositories;
import com.intellij.spring.data.analysis.jam.SpringCustomQueryAnnotation;
import com.intellij.spring.data.analysis.jam.SpringRepositoryDefinition;
import com.intellij.spring.data.analysis.jdbc.jam.EnableJdbcRepositories;
import com.intellij.spring.data.analysis.keyValue.jam.EnableMapRepositories;
import com.intellij.spring.data.analysis.ldap.jam.EnableLdapRepositories;
import com.intellij.spring.data.analysis.neo4j.jam.EnableNeo4jRepositories;
import com.intellij.spring.data.analysis.neo4j.jam.EnableReactiveNeo4jRepositories;
import com.intellij.spring.data.analysis.r2dbc.jam.EnableR2dbcRepositories;
import com.intellij.spring.data.analysis.redis.jam.EnableRedisRepositories;
import com.intellij.spring.data.analysis.rest.SpringProjectionJamComponent;
import com.intellij.spring.data.analysis.rest.SpringRepositoryRestResource;
import com.intellij.spring.data.analysis.solr.jam.EnableSolrRepositories;
import com.intellij.spring.model.jam.SpringSemContributorUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.intellij.patterns.PsiJavaPatterns.psiClass;
import static com.intellij.patterns.PsiJavaPatterns.psiField;
import static com.intellij.patterns.PsiJavaPatterns.psiMethod;
import static com.intellij.spring.data.analysis.utils.SpringDataSemContributorUtil.registerExplicitAndComposeElements;
import static com.intellij.spring.model.jam.SpringSemContributorUtil.createFunction;
import static com.intellij.spring.model.jam.SpringSemContributorUtil.createStereotypeConsumer;

public final class SpringDataSemContributor extends SemContributor {
  @Override
  protected boolean isAvailable(@NotNull Project project) {
    return SpringDataUtil.hasSpringDataSupport(project);
  }

  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    // This is an unconstrained class pattern, and each registration below narrows it with its own
    // annotation name, so one base object serves all of them.
    PsiClassPattern psiClassPattern = psiClass();
    // It is fetched once and handed to every helper that registers meta-annotation lookups.
    SemService semService = SemService.getSemService(project);
    // Only classes that carry RepositoryDefinition directly get this model, because no
    // composed-annotation variant is registered for it.
    SpringRepositoryDefinition.META.register(registrar, psiClassPattern.withAnnotation("org.springframework.data.repository.RepositoryDefinition"));

    // The data Id annotation may sit on a method or on a field, so the same name is bound to two
    // metas, one for each element kind.
    SpringDataDocumentId.METHOD_META.register(registrar, psiMethod().withAnnotation("org.springframework.data.annotation.Id"));
    SpringDataDocumentId.FIELD_META.register(registrar, psiField().withAnnotation("org.springframework.data.annotation.Id"));

    // Each store call registers the direct annotation plus user annotations composed from it.
    // Supporting another store means adding one more call with its meta and its fully qualified
    // annotation name.
    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableNeo4jRepositories.META, "org.springframework.data.neo4j.repository.config.EnableNeo4jRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableReactiveNeo4jRepositories.META, "org.springframework.data.neo4j.repository.config.EnableReactiveNeo4jRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableGemfireRepositories.META, "org.springframework.data.gemfire.repository.config.EnableGemfireRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableJdbcRepositories.META, "org.springframework.data.jdbc.repository.config.EnableJdbcRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableR2dbcRepositories.META, "org.springframework.data.r2dbc.repository.config.EnableR2dbcRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableCassandraRepositories.META, "org.springframework.data.cassandra.repository.config.EnableCassandraRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableReactiveCassandraRepositories.META, "org.springframework.data.cassandra.repository.config.EnableReactiveCassandraRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableElasticsearchRepositories.META, "org.springframework.data.elasticsearch.repository.config.EnableElasticsearchRepositories"
    );

    // The Redis annotation lives in a repository.configuration package, unlike the config packages
    // used by the other stores, so the name must be kept exactly as written.
    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableRedisRepositories.META, "org.springframework.data.redis.repository.configuration.EnableRedisRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableSolrRepositories.META, "org.springframework.data.solr.repository.config.EnableSolrRepositories"
    );

    // The LDAP annotation sits under org.springframework.ldap rather than
    // org.springframework.data.
    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableLdapRepositories.META, "org.springframework.ldap.repository.config.EnableLdapRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableCouchbaseRepositories.META, "org.springframework.data.couchbase.repository.config.EnableCouchbaseRepositories"
    );

    registerExplicitAndComposeElements(
      registrar, psiClassPattern, semService, EnableMapRepositories.META, "org.springframework.data.map.repository.config.EnableMapRepositories"
    );

    // Projection types are matched only by the annotation written directly on the class.
    SpringProjectionJamComponent.META.register(registrar, psiClassPattern.withAnnotation("org.springframework.data.rest.core.config.Projection"));

    registerRestRepositories(registrar, psiClassPattern, semService);

    registerQueryAnnotations(registrar, semService);
  }

  /**
   * Binds SpringCustomQueryAnnotation to ordinary methods that match any of the four names below.
   * The names are Spring Data's generic query marker, the Elasticsearch and Solr Query
   * annotations, and a DeltaSpike Query annotation. A method annotated with the Solr Query, for
   * example, gets a SpringCustomQueryAnnotation built from that annotation and the method.
   */
  private static void registerQueryAnnotations(SemRegistrar registrar, @NotNull SemService semService) {
    // constructor(false) keeps constructors out, so only regular methods are examined.
    PsiMethodPattern methodPattern = PsiJavaPatterns.psiMethod().constructor(false);
    List<String> metaAnnotations = List.of("org.springframework.data.annotation.QueryAnnotation",
                                           "org.springframework.data.elasticsearch.annotations.Query",
                                           "org.springframework.data.solr.repository.Query",
                                           "org.apache.deltaspike.data.api.Query");
    // The model is created through SpringCustomQueryAnnotation::new. Both the lookup key and the
    // model key come from SpringCustomQueryAnnotation, so results for every listed annotation
    // share one key.
    SpringSemContributorUtil.registerMetaComponents(
      semService, registrar, methodPattern,
      SpringCustomQueryAnnotation.META_KEY, SpringCustomQueryAnnotation.JAM_KEY,
      createFunction(SpringCustomQueryAnnotation.JAM_KEY, metaAnnotations,
                     SpringCustomQueryAnnotation::new,
                     null, null, true));
  }

  /**
   * Attaches SpringRepositoryRestResource models to classes tied to RepositoryRestResource. The
   * models are built by the producer that SpringRepositoryRestResource supplies. Unlike the query
   * registration, this one passes a stereotype consumer.
   */
  private static void registerRestRepositories(SemRegistrar registrar, PsiClassPattern psiClassPattern, @NotNull SemService semService) {
    SpringSemContributorUtil.registerMetaComponents(semService, registrar, psiClassPattern,
                                                    SpringRepositoryRestResource.META_KEY, SpringRepositoryRestResource.JAM_KEY,
                                                    createFunction(SpringRepositoryRestResource.JAM_KEY,
                                                                   List.of("org.springframework.data.rest.core.annotation.RepositoryRestResource"),
                                                                   SpringRepositoryRestResource.getRepositoryRestResourceProducer(),
                                                                   createStereotypeConsumer(),
                                                                   true));
  }
}
