/*
 * Writes an IntArray as its length followed by each element, every int going through
 * DataInputOutputUtil.writeINT, and reads it back in that same order.
 */
package com.jetbrains.analyzer.index

import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.DataInputOutputUtil
import java.io.DataInput
import java.io.DataOutput

/**
 * A [DataExternalizer] for IntArrays
 */
internal object IntArrayExternalizer : DataExternalizer<IntArray> {
  override fun save(out: DataOutput, value: IntArray) {
    DataInputOutputUtil.writeINT(out, value.size)
    for (i in value) {
      DataInputOutputUtil.writeINT(out, i)
    }
  }

  override fun read(`in`: DataInput): IntArray {
    // The length is read first because it fixes how many of the following ints belong to this
    // array.
    val size = DataInputOutputUtil.readINT(`in`)
    val value = IntArray(size)
    for (i in value.indices) {
      value[i] = DataInputOutputUtil.readINT(`in`)
    }
    return value
  }
}
