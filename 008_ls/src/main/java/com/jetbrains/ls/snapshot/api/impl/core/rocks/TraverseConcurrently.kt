package com.jetbrains.ls.snapshot.api.impl.core.rocks

import fleet.util.async.Resource
import fleet.util.channels.channels
import java.util.concurrent.atomic.AtomicInteger
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Traverses items in a concurrent fashion. Each item is provided to @param [worker], which processes it and returns child items.
 * Iteration stops when all items have been processed or a cancellation is requested.
 */
suspend fun <T> traverseConcurrently(
    workerCount: Int,
    queueCapacity: Int,
    task: T,
    worker: Resource<suspend (T) -> List<T>>,
) {
    val (sender, receiver) = channels<T>(queueCapacity + 1 /* +1 to always have room for the initial item */)
    sender.send(task)
    val busyWorkersState = AtomicInteger(0)
    /** Items from @param [task] that are either being processed or stored the queue */
    val inflightState = AtomicInteger(1 /* 'task' is inflight */)
    coroutineScope {
        repeat(workerCount) {
            launch {
                val job = currentCoroutineContext().job
                worker.use { worker ->
                    receiver.receiveAsFlow().collect {
                        busyWorkersState.incrementAndGet()
                        inflightState.decrementAndGet()
                        val result = worker.invoke(it)
                        // Children go back to the shared channel; when it is full they are processed by this worker
                        val queue = ArrayDeque<T>().apply { addAll(result) }
                        while (queue.isNotEmpty()) {
                            // Inline processing of a large subtree can run long, so cancellation
                            // is checked for each item.
                            job.ensureActive()
                            // Popping from the end walks the overflow depth-first, keeping the
                            // local queue small.
                            val eachQueuedItem = queue.removeLast()
                            // trySend never suspends; blocking here while every worker is also
                            // sending to a full channel would deadlock.
                            val sendResult = sender.trySend(eachQueuedItem)
                            when {
                                sendResult.isSuccess -> inflightState.incrementAndGet()
                                sendResult.isFailure -> queue.addAll(worker.invoke(eachQueuedItem))
                            }
                        }
                        // Termination needs both counters at zero: this worker was the last busy
                        // one, and nothing is queued or being handled. The inflight count is
                        // decremented only after busy is incremented, so another worker cannot see
                        // both at zero while an item is between them.
                        val p = busyWorkersState.decrementAndGet()
                        if (p == 0 && inflightState.get() == 0) {
                            sender.close()
                        }
                    }
                }
            }
        }
    }
}
