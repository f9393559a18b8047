// Working replacement for the fleet library's fleet.util.channels.channels: a channel split into its
// sending and receiving ends.
package fleet.util.channels

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/** A new channel of [capacity] (unlimited by default), as (sender, receiver). */
fun <T> channels(capacity: Int = Channel.UNLIMITED): Pair<SendChannel<T>, ReceiveChannel<T>> {
  val channel = Channel<T>(capacity)
  return channel to channel
}
