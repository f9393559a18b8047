package com.jetbrains.analyzer.filesystem

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap

// Stores individual names (file names or directorie names without any enclosing path)
class NamesInternary() {

  private val nameToIdMap = Object2IntOpenHashMap<String>().apply {
    // -1 marks a missing name because getInt cannot return null; issued ids are positive, so they
    // never collide with it.
    defaultReturnValue(-1)
  } // Maps names to unique IDs
  private val idToNameMap = Int2ObjectOpenHashMap<String>() // Maps IDs to names for reverse lookup
  private var nextId = 1 // Starts from 1 as 0 expected to denote root path

  // Interns a name and returns its unique integer ID
  @Synchronized
  fun intern(name: String): NameId {
    // Equal strings always get the same id; both maps change under one lock, so they stay in step.
    return nameToIdMap.getInt(name).takeIf { it != -1 }?.let {
      NameId(it) // Already interned, return the existing ID
    } ?: run {
      // Interning a new name
      val newId = nextId++
      nameToIdMap[name] = newId
      idToNameMap[newId] = name // So we can recover a name from ID
      NameId(newId)
    }
  }

  @Synchronized
  fun name(nameId: NameId): String {
    // Throws for an id this instance never issued.
    return idToNameMap[nameId.nameId] ?: throw IllegalStateException("No name found for ID: $nameId")
  }

}
