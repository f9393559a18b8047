/*
 * Provides the write side of stub storage: serializing a StubTree into SerializedStubTree bytes,
 * plus the shared names and externalizer for the stub value index and the stub ID indexes.
 */
package com.jetbrains.analyzer.index

import com.intellij.psi.stubs.ShareableStubTreeSerializer
import com.intellij.psi.stubs.StubSerializers
import com.intellij.psi.stubs.StubTree
import com.intellij.util.indexing.ID
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.UnsyncByteArrayOutputStream
import com.jetbrains.analyzer.api.IndexName

fun StubTree.serialize(stubSerializers: StubSerializers): SerializedStubTree {
    val serializer = ShareableStubTreeSerializer(stubSerializers)
    // The stream is read after use closes it; toByteArray still returns everything that was
    // written.
    val stream = UnsyncByteArrayOutputStream()

    stream.use {
        serializer.serialize(root, stream)
    }

    return SerializedStubTree(stream.toByteArray())
}


val StubIdsSerializer: DataExternalizer<IntArray> = IntArrayExternalizer

val StubValueIndexName: IndexName<Int, SerializedStubTree> = IndexName("stub")

/**
 * The single key under which a file's serialized stub tree is stored in [StubValueIndexName].
 */
const val StubValueIndexKey: Int = 0

/**
 * Maps a stub index ID to an IndexName with the same name whose values are IntArray, the same type
 * that StubIdsSerializer handles.
 */
fun <K: Any?> ID<K, *>.stubIndexName(): IndexName<K, IntArray> = IndexName(name)
