// Stand-in for the IntelliJ Platform's com.intellij.util.io.DataExternalizer: writes and reads values.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface DataExternalizer<Data> {
  void save(DataOutput out, Data value) throws IOException;
  Data read(DataInput in) throws IOException;
}
