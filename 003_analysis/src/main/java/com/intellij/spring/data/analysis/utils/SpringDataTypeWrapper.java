/*
 * Records which wrapper types query methods may return for each Spring Data reactive or coroutine
 * repository base interface. The types are split into single-result and collection-result lists.
 * Each constant is built once through the TypeWrapper builder and read as a shared static.
 */
package com.intellij.spring.data.analysis.utils;

import com.intellij.javaee.utils.persistence.data.inspections.TypeWrapper;

public final class SpringDataTypeWrapper {
  /**
   * Generic reactive repositories accept Reactor, RxJava 1 and 2, Mutiny and Publisher types.
   * Publisher sits in both lists because it can carry either one value or many.
   */
  public static final TypeWrapper REACTIVE = TypeWrapper
    .create("org.springframework.data.repository.reactive.ReactiveCrudRepository")
    .supportedSimpleTypes(
      "reactor.core.publisher.Mono",
      "rx.Single",
      "io.reactivex.Single",
      "io.smallrye.mutiny.Uni",
      "org.reactivestreams.Publisher"
    )
    .supportedCollectionTypes(
      "reactor.core.publisher.Flux",
      "rx.Observable",
      "io.reactivex.Observable",
      "io.smallrye.mutiny.Multi",
      "org.reactivestreams.Publisher"
    );

  /**
   * The RxJava 1 and RxJava 2 repositories each accept only their own library's Single and
   * Observable.
   */
  public static final TypeWrapper RX = TypeWrapper
    .create("org.springframework.data.repository.reactive.RxJavaCrudRepository")
    .supportedSimpleTypes(
      "rx.Single"
    )
    .supportedCollectionTypes(
      "rx.Observable"
    );

  public static final TypeWrapper RX_2 = TypeWrapper
    .create("org.springframework.data.repository.reactive.RxJava2CrudRepository")
    .supportedSimpleTypes(
      "io.reactivex.Single"
    )
    .supportedCollectionTypes(
      "io.reactivex.Observable"
    );

  /**
   * Coroutine repositories add Kotlin Flow to both lists and also accept the Reactor, RxJava and
   * Publisher types, but none of the Mutiny types.
   */
  public static final TypeWrapper KT = TypeWrapper
    .create("org.springframework.data.repository.kotlin.CoroutineCrudRepository")
    .supportedSimpleTypes(
      "kotlinx.coroutines.flow.Flow",
      "reactor.core.publisher.Mono",
      "rx.Single",
      "io.reactivex.Single",
      "org.reactivestreams.Publisher"
    )
    .supportedCollectionTypes(
      "kotlinx.coroutines.flow.Flow",
      "reactor.core.publisher.Flux",
      "rx.Observable",
      "io.reactivex.Observable",
      "org.reactivestreams.Publisher"
    );

  /**
   * Groups the three reactive-stream wrappers for callers that check all of them at once; KT is
   * not part of this array.
   */
  public static final TypeWrapper[] REACTIVE_ALL = {REACTIVE, RX, RX_2};
}
