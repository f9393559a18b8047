// Stand-in for the IntelliJ Platform's com.intellij.util.io.DataInputOutputUtil: reads and writes ints.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DataInputOutputUtil {
  /**
   * Fixed four bytes here; the platform writes variable length.
   */
  public static void writeINT(DataOutput out, int value) throws IOException { out.writeInt(value); }

  public static int readINT(DataInput in) throws IOException { return in.readInt(); }
}
