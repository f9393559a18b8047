/*
 * Fully qualified names of the Spring Data JDBC and relational mapping annotations and types, kept
 * as plain strings for matching by name.
 */
package com.intellij.spring.data.analysis.jdbc;

import org.jetbrains.annotations.NonNls;

public interface SpringDataJdbcConstants {
  @NonNls String ENABLE_JDBC_REPOSITORIES = "org.springframework.data.jdbc.repository.config.EnableJdbcRepositories";

  @NonNls String TABLE = "org.springframework.data.relational.core.mapping.Table";
  @NonNls String COLUMN = "org.springframework.data.relational.core.mapping.Column";

  @NonNls String EMBEDDED = "org.springframework.data.relational.core.mapping.Embedded";
  /**
   * The nested annotations inside Embedded are named in dotted source form, not with a '$' binary
   * separator.
   */
  @NonNls String EMBEDDED_EMPTY = "org.springframework.data.relational.core.mapping.Embedded.Empty";
  @NonNls String EMBEDDED_NULLABLE = "org.springframework.data.relational.core.mapping.Embedded.Nullable";
  /**
   * Groups the plain Embedded annotation with its two nested variants so one lookup can cover all
   * three. Because it is an array constant, it is mutable, so callers must not write into it.
   */
  @NonNls String[] EMBEDDED_ANNOTATIONS = {EMBEDDED, EMBEDDED_EMPTY, EMBEDDED_NULLABLE};

  @NonNls String MAPPED_COLLECTION = "org.springframework.data.relational.core.mapping.MappedCollection";
  @NonNls String READING_CONVERTER = "org.springframework.data.convert.ReadingConverter";
  @NonNls String WRITING_CONVERTER = "org.springframework.data.convert.WritingConverter";
  @NonNls String SEQUENCE = "org.springframework.data.relational.core.mapping.Sequence";

  @NonNls String AGGREGATE_REFERENCE = "org.springframework.data.jdbc.core.mapping.AggregateReference";

  @NonNls String QUERY = "org.springframework.data.jdbc.repository.query.Query";

}
