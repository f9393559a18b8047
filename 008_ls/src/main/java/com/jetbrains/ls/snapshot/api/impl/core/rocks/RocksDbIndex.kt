package com.jetbrains.ls.snapshot.api.impl.core.rocks

/**
 * FNV-1a 64-bit: each byte is masked to 0..255 and XORed in before the multiply; overflow wraps.
 * An empty array returns the offset basis.
 */
internal fun fnv1a64(bytes: ByteArray): Long {
  var h = -0x340d631b7bdddcdbL
  val prime = 0x100000001b3L
  for (b in bytes) {
    h = h xor (b.toLong() and 0xFF)
    h *= prime
  }
  return h
}
