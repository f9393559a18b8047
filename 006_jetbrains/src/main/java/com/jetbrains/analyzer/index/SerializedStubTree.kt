/*
 * Holds a stub tree as raw serialized bytes. It turns back into a StubTree with materialize, and a
 * DataExternalizer writes it as a length prefix followed by the bytes. Equality and hashing
 * compare array contents, so trees with identical bytes count as equal.
 */
package com.jetbrains.analyzer.index

import com.intellij.psi.PsiFile
import com.intellij.psi.stubs.PsiFileStubImpl
import com.intellij.psi.stubs.ShareableStubTreeSerializer
import com.intellij.psi.stubs.StubSerializers
import com.intellij.psi.stubs.StubTree
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.UnsyncByteArrayInputStream
import java.io.DataInput
import java.io.DataOutput

/**
 * Just a byte array...
 */
data class SerializedStubTree(val bytes: ByteArray) {
    /**
     * Needs the same StubSerializers used to produce the bytes; a fresh deserializer is built on
     * each call.
     */
    fun materialize(stubSerializers: StubSerializers): StubTree {
        val deserializer = ShareableStubTreeSerializer(stubSerializers)

        val instance = UnsyncByteArrayInputStream(bytes).use { stream ->
            deserializer.deserialize(stream)
        }

        // The deserialized root is cast unchecked to a file stub; a root of another type fails
        // when StubTree uses it, not at the cast.
        @Suppress("UNCHECKED_CAST")
        return StubTree(instance as PsiFileStubImpl<PsiFile>)
    }

    companion object {
        val serializer = object : DataExternalizer<SerializedStubTree> {
            override fun save(out: DataOutput, value: SerializedStubTree) {
                // The length prefix lets read allocate an exactly sized array: for 10 bytes it
                // writes 4 bytes of length, then the 10 bytes.
                out.writeInt(value.bytes.size)
                out.write(value.bytes)
            }

            override fun read(`in`: DataInput): SerializedStubTree {
                val length = `in`.readInt()

                val bytes = ByteArray(length)
                // readFully blocks until the whole array is filled and fails if the input ends
                // first.
                `in`.readFully(bytes)

                return SerializedStubTree(bytes)
            }

        }
    }

    /**
     * Overridden because a data class would compare ByteArray by reference, making equal trees
     * unequal.
     */
    override fun equals(other: Any?): Boolean = other is SerializedStubTree && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()
}
