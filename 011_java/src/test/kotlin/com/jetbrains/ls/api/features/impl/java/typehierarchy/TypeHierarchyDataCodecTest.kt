package com.jetbrains.ls.api.features.impl.java.typehierarchy

import com.jetbrains.lsp.protocol.LSP
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class TypeHierarchyDataCodecTest {
  @Test
  fun `item data survives the trip to the client and back, naming the provider by its id`() {
    val data = TypeHierarchyItemData("p.Outer.Inner", "/src/p/Outer.java", TypeHierarchyProvider.uniqueId)
    // as the item carries it, and as the client sends it back in a supertypes or subtypes request
    val sent = LSP.json.encodeToString(TypeHierarchyDataCodec.serializer(), data)
    val back = LSP.json.parseToJsonElement(sent)
    assertEquals(JsonPrimitive("java.typeHierarchy"), back.jsonObject["configurationEntryId"])
    assertEquals(data, TypeHierarchyDataCodec.decode(back))
  }

  @Test
  fun `missing or foreign data decodes to null, so the request answers null`() {
    assertNull(TypeHierarchyDataCodec.decode(null))
    assertNull(TypeHierarchyDataCodec.decode(buildJsonObject { put("fqcn", "p.A") }))
  }
}
