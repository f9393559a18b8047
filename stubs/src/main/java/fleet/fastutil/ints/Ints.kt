// Working replacement for the fleet library's fleet.fastutil.ints: int collections, handed on to
// it.unimi.dsi.fastutil.ints.
package fleet.fastutil.ints

typealias IntCollection = it.unimi.dsi.fastutil.ints.IntCollection
typealias IntList = it.unimi.dsi.fastutil.ints.IntList
typealias IntArrayList = it.unimi.dsi.fastutil.ints.IntArrayList
typealias IntSet = it.unimi.dsi.fastutil.ints.IntSet
typealias MutableIntSet = it.unimi.dsi.fastutil.ints.IntSet
typealias IntOpenHashSet = it.unimi.dsi.fastutil.ints.IntOpenHashSet
typealias IntMap<V> = it.unimi.dsi.fastutil.ints.Int2ObjectMap<V>
typealias Int2ObjectOpenHashMap<V> = it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap<V>

/** Appends all ints of [other]. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun IntList.addAll(other: IntList): Boolean = addAll(size, other)

/** Whether every int of [other] is in this set. */
fun IntSet.containsAll(other: IntSet): Boolean {
  val it = other.iterator()
  while (it.hasNext()) if (!contains(it.nextInt())) return false
  return true
}

/** The valid indices of this list. */
val IntList.indices: IntRange get() = 0 until size

/** The results of [transform] on each int, in iteration order, without boxing the ints. */
inline fun <R> IntCollection.map(transform: (Int) -> R): List<R> {
  val result = ArrayList<R>(size)
  val it = iterator()
  while (it.hasNext()) result.add(transform(it.nextInt()))
  return result
}
