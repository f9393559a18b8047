// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.DataIndexer: maps the input of an index to its keys and values.
package com.intellij.util.indexing;

import java.util.Map;

public interface DataIndexer<Key, Value, Data> {
  Map<Key, Value> map(Data inputData);
}
