/*
 * Holds the fully qualified names of Spring Data, reactive and related library types, plus a few
 * plain keys, so classes and annotations can be matched by name without loading them. Callers
 * compare or look up these strings, and the interface has no behavior of its own. The names fall
 * into groups: repository bases, query and domain types, geo types, async and reactive wrappers,
 * reactive repository bases, auditing, JDBC, mapping annotations and REST event handler
 * annotations.
 */
package com.intellij.spring.data.analysis;

import com.intellij.psi.CommonClassNames;
import org.jetbrains.annotations.NonNls;

public interface SpringDataCommonsConstants {
  /**
   * The root repository marker; the CRUD, JPA, coroutine, reactive, RxJava and R2DBC repository
   * names further down are more specific bases of the same family.
   */
  @NonNls String REPOSITORY = "org.springframework.data.repository.Repository";
  @NonNls String CRUD_REPOSITORY = "org.springframework.data.repository.CrudRepository";
  @NonNls String REPOSITORY_ANNOTATION = "org.springframework.data.repository.RepositoryDefinition";
  @NonNls String JPA_REPOSITORY = "org.springframework.data.jpa.repository.JpaRepository";
  @NonNls String NO_REPOSITORY_BEAN_ANNO = "org.springframework.data.repository.NoRepositoryBean";
  @NonNls String MAPPING_CONTEXT = "org.springframework.data.mapping.context.MappingContext";
  @NonNls String QUERY_DEFINITION_ANNOTATION = "org.springframework.data.annotation.QueryAnnotation";
  @NonNls String GUAVA_OPTIONAL = "com.google.common.base.Optional";
  @NonNls String GUAVA_CONCURRENT_LISTENABLE_FUTURE = "com.google.common.util.concurrent.ListenableFuture";
  @NonNls String PAGE = "org.springframework.data.domain.Page";
  @NonNls String PAGEABLE = "org.springframework.data.domain.Pageable";
  @NonNls String SORT = "org.springframework.data.domain.Sort";
  @NonNls String SEARCH_RESULT = "org.springframework.data.domain.SearchResult";
  @NonNls String SEARCH_RESULTS = "org.springframework.data.domain.SearchResults";
  @NonNls String GEO_RESULT = "org.springframework.data.geo.GeoResult";
  @NonNls String GEO_RESULTS = "org.springframework.data.geo.GeoResults";
  @NonNls String GEO_PAGE = "org.springframework.data.geo.GeoPage";
  @NonNls String GEO_DISTANCE = "org.springframework.data.geo.Distance";
  @NonNls String GEO_POLYGON = "org.springframework.data.geo.Polygon";
  @NonNls String GEO_SHAPE = "org.springframework.data.geo.Shape";
  @NonNls String GEO_POINT = "org.springframework.data.geo.Point";
  /**
   * The rx prefix names RxJava 1 types and io.reactivex names RxJava 2 types, so simple names such
   * as Observable and Single each appear twice under different constants.
   */
  @NonNls String RX_OBSERVABLE = "rx.Observable";
  @NonNls String RX_SINGLE = "rx.Single";
  @NonNls String REACTOR_FLUX = "reactor.core.publisher.Flux";
  @NonNls String REACTOR_MONO = "reactor.core.publisher.Mono";
  @NonNls String RX2_OBSERVABLE = "io.reactivex.Observable";
  @NonNls String RX2_SINGLE = "io.reactivex.Single";
  @NonNls String RX2_FLOWABLE = "io.reactivex.Flowable";
  @NonNls String RX2_MAYBE = "io.reactivex.Maybe";
  @NonNls String REACTIVE_STREAMS_PUBLISHER = "org.reactivestreams.Publisher";
  @NonNls String KOTLINX_FLOW = "kotlinx.coroutines.flow.Flow";
  @NonNls String MUTINY_UNI = "io.smallrye.mutiny.Uni";
  @NonNls String MUTINY_MULTI = "io.smallrye.mutiny.Multi";

  @NonNls String COROUTINE_REPOSITORY = "org.springframework.data.repository.kotlin.CoroutineCrudRepository";

  @NonNls String REACTIVE_REPOSITORY = "org.springframework.data.repository.reactive.ReactiveCrudRepository";
  @NonNls String RXJAVA_REPOSITORY = "org.springframework.data.repository.reactive.RxJavaCrudRepository";
  @NonNls String RXJAVA2_REPOSITORY = "org.springframework.data.repository.reactive.RxJava2CrudRepository";
  @NonNls String R2DBC_REPOSITORY = "org.springframework.data.r2dbc.repository.R2dbcRepository";

  /**
   * Two AuditorAware names from different packages are kept side by side, so either one can be
   * matched.
   */
  @NonNls String AUDITOR_AWARE = "org.synyx.hades.domain.auditing.AuditorAware";
  @NonNls String SPRING_AUDITOR_AWARE = "org.springframework.data.domain.AuditorAware";

  @NonNls String AUDITING_DATE_TIME_PROVIDER = "org.springframework.data.auditing.DateTimeProvider";

  /**
   * Unlike most of its neighbors this is a plain label, not a class name; the XML schema namespace
   * it goes with is on the next line.
   */
  @NonNls String REPOSITORY_NAMESPACE_KEY = "Spring Data namespace key";
  @NonNls String REPOSITORY_NAMESPACE = "http://www.springframework.org/schema/data/xml";

  @NonNls String JDBC_OPERATIONS = "org.springframework.jdbc.core.JdbcOperations";
  @NonNls String JDBC_TEMPLATE = "org.springframework.jdbc.core.JdbcTemplate";

  @NonNls String ID = "org.springframework.data.annotation.Id";
  @NonNls String VERSION = "org.springframework.data.annotation.Version";
  @NonNls String PERSISTENCE_CONSTRUCTOR = "org.springframework.data.annotation.PersistenceConstructor";

  /**
   * Interface fields are implicitly public static final, so these modifiers change nothing and
   * these constants behave exactly like the rest.
   */
  public static final @NonNls String REPOSITORY_EVENT_HANDLER = "org.springframework.data.rest.core.annotation.RepositoryEventHandler";

  public static final @NonNls String HANDLER_AFTER_CREATE = "org.springframework.data.rest.core.annotation.HandleAfterCreate";
  public static final @NonNls String HANDLER_AFTER_DELETE = "org.springframework.data.rest.core.annotation.HandleAfterDelete";
  public static final @NonNls String HANDLER_AFTER_SAVE = "org.springframework.data.rest.core.annotation.HandleAfterSave";

  public static final @NonNls String HANDLER_AFTER_LINK_SAVE = "org.springframework.data.rest.core.annotation.HandleAfterLinkSave";
  public static final @NonNls String HANDLER_AFTER_LINK_DELETE = "org.springframework.data.rest.core.annotation.HandleAfterLinkDelete";

  public static final @NonNls String HANDLER_BEFORE_CREATE = "org.springframework.data.rest.core.annotation.HandleBeforeCreate";
  public static final @NonNls String HANDLER_BEFORE_DELETE = "org.springframework.data.rest.core.annotation.HandleBeforeDelete";
  public static final @NonNls String HANDLER_BEFORE_SAVE = "org.springframework.data.rest.core.annotation.HandleBeforeSave";

  public static final @NonNls String HANDLER_BEFORE_LINK_SAVE = "org.springframework.data.rest.core.annotation.HandleBeforeLinkSave";
  public static final @NonNls String HANDLER_BEFORE_LINK_DELETE = "org.springframework.data.rest.core.annotation.HandleBeforeLinkDelete";

  /**
   * Names wrapper types, either as literals or through this interface's constants, mixing JDK,
   * Guava, Spring future, geo, search and reactive types. GeoPage is the only paging type in the
   * list, and GeoResult and SearchResult appear without their plural forms, so adding or removing
   * an entry changes which wrappers the callers of this array recognize.
   */
  @NonNls String[] SUBSTITUTED_PARAM_TYPES = {
    CommonClassNames.JAVA_UTIL_OPTIONAL,
    "java.util.stream.Stream",

    SpringDataCommonsConstants.GUAVA_OPTIONAL,
    SpringDataCommonsConstants.GUAVA_CONCURRENT_LISTENABLE_FUTURE,
    "java.util.concurrent.Future",
    "java.util.concurrent.CompletableFuture",
    "org.springframework.util.concurrent.ListenableFuture",
    SpringDataCommonsConstants.GEO_RESULT,
    SpringDataCommonsConstants.GEO_PAGE,
    SpringDataCommonsConstants.SEARCH_RESULT,
    SpringDataCommonsConstants.RX_OBSERVABLE,
    SpringDataCommonsConstants.RX_SINGLE,
    SpringDataCommonsConstants.MUTINY_MULTI,
    SpringDataCommonsConstants.MUTINY_UNI,
    SpringDataCommonsConstants.REACTOR_MONO,
    SpringDataCommonsConstants.REACTOR_FLUX
  };

  /**
   * A mapping annotation, grouped with Id, Version and PersistenceConstructor above.
   */
  @NonNls String READONLY_PROPERTY = "org.springframework.data.annotation.ReadOnlyProperty";
}
