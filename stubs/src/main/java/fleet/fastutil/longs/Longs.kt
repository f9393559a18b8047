// Working replacement for the fleet library's fleet.fastutil.longs: long collections, handed on to
// it.unimi.dsi.fastutil.longs.
package fleet.fastutil.longs

typealias LongArrayList = it.unimi.dsi.fastutil.longs.LongArrayList
typealias LongOpenHashSet = it.unimi.dsi.fastutil.longs.LongOpenHashSet
