package com.intellij.ls.server.diagnostic

/**
 * Remembers up to capacity recent hashes in insertion order under one lock. Once the map goes over
 * capacity, the oldest hash is evicted.
 */
internal class RecentHashes(private val capacity: Int) {
    private val lock = Any()
    private val seen = object : LinkedHashMap<Int, Boolean>(capacity, 0.75f, /* accessOrder = */ false) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, Boolean>): Boolean = size > capacity
    }

    fun add(hash: Int): Boolean = synchronized(lock) {
        // A known hash returns false and keeps its position, since access order is off.
        if (seen.containsKey(hash)) return@synchronized false
        seen[hash] = true
        true
    }

    fun remove(hash: Int): Unit = synchronized(lock) {
        seen.remove(hash)
    }
}
