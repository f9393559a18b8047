package com.jetbrains.analyzer.index

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.stubs.StubElementTypeHolderEP
import com.intellij.psi.stubs.StubIndexExtension
import com.intellij.psi.stubs.StubSerializers
import com.intellij.util.indexing.FileBasedIndexExtension
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.api.IndexSchemata

/**
 * What the analyzer indexes: the file-based and stub index extensions of the loaded plugins, the
 * stub serializers used for the shared stub tree index, and the serializers of every index's keys
 * and values. [version] changes whenever any index definition changes, so stored data built with
 * another configuration is not mistaken for current.
 */
class IndexConfiguration(
  val fileBasedIndexExtensions: List<FileBasedIndexExtension<*, *>>,
  val stubIndexExtensions: List<StubIndexExtension<*, *>>,
  val stubSerializers: StubSerializers,
) {
  val schemata: IndexSchemata = indexesSchema(fileBasedIndexExtensions, stubIndexExtensions)

  val indexNames: Set<IndexName<*, *>>
    get() = schemata.indexNames

  /**
   * Later puts under an equal index name replace earlier ones.
   */
  val indexSerializers: IndexSerializers = IndexSerializers(buildMap {
    // The shared stub tree index stores SerializedStubTree values, while each stub index below
    // stores stub ids.
    put(StubValueIndexName, IndexSerializers.Entry(StubValueIndexKeySerializer, SerializedStubTree.serializer))
    for (extension in stubIndexExtensions) {
      put(extension.key.stubIndexName(), IndexSerializers.Entry(extension.keyDescriptor, StubIdsSerializer))
    }
    for (extension in fileBasedIndexExtensions) {
      // File-based indexes without a value externalizer get NoValueSerializer, which stores
      // nothing per value.
      put(extension.name.fileBasedIndexName(), IndexSerializers.Entry(extension.keyDescriptor, extension.valueExternalizer ?: NoValueSerializer))
    }
  })

  /**
   * Order-sensitive hash with multiplier 31. With one stub index named "a" at version 2 and no
   * file-based ones: 31*1 + 97 = 128, then 31*128 + 2 = 3970. Overflow wraps, and reordering
   * extensions changes the result.
   */
  val version: Int = run {
    var state = 1
    for (extension in stubIndexExtensions) {
      state = 31 * state + extension.key.name.hashCode()
      state = 31 * state + extension.version
    }
    for (extension in fileBasedIndexExtensions) {
      state = 31 * state + extension.name.name.hashCode()
      state = 31 * state + extension.version
    }
    state
  }
}

/**
 * Builds the configuration from the extensions registered by the loaded plugins. Reading the stub
 * element type holders makes sure every stub element type, and so its serializer, is registered.
 */
fun indexConfiguration(
  extensions: List<FileBasedIndexExtension<*, *>>,
  stubExtensions: List<StubIndexExtension<*, *>>,
  stubHolderExtensions: ExtensionPointName<StubElementTypeHolderEP>,
): IndexConfiguration = IndexConfiguration(
  fileBasedIndexExtensions = extensions,
  stubIndexExtensions = stubExtensions,
  stubSerializers = StubSerializers(stubHolderExtensions.extensionList),
)
