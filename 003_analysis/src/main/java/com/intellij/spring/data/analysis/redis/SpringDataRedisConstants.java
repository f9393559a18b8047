/*
 * Fully qualified names of Spring Data Redis and key-value types, kept as plain strings to match
 * annotations and to limit which bean types the template-reference attributes may point to.
 */
package com.intellij.spring.data.analysis.redis;

import org.jetbrains.annotations.NonNls;

public interface SpringDataRedisConstants {
  @NonNls String ENABLE_REDIS_REPOSITORIES = "org.springframework.data.redis.repository.configuration.EnableRedisRepositories";
  @NonNls String REDIS_OPERATIONS = "org.springframework.data.redis.core.RedisOperations";
  @NonNls String REDIS_TEMPLATE = "org.springframework.data.redis.core.RedisTemplate";
  @NonNls String REACTIVE_REDIS_TEMPLATE = "org.springframework.data.redis.core.ReactiveRedisTemplate";
  @NonNls String STRING_REDIS_TEMPLATE = "org.springframework.data.redis.core.StringRedisTemplate";
  @NonNls String REACTIVE_STRING_REDIS_TEMPLATE = "org.springframework.data.redis.core.ReactiveStringRedisTemplate";
  /**
   * Sits in the key-value package rather than the Redis one, matching where this type is declared.
   */
  @NonNls String KEY_VALUE_OPERATIONS = "org.springframework.data.keyvalue.core.KeyValueOperations";
}
