/*
 * Checks LifoTask.processTasksInParallel. With one worker, the log fixes the order in which tasks,
 * appended tasks, subtasks and onDone callbacks run; with several workers, every nested task runs
 * once and a thrown error reaches the caller.
 */
package com.jetbrains.analyzer.util

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class LifoTaskTest {
  @Test
  fun `one worker runs the newest task first, appended tasks last, and onDone after its subtasks`(): Unit = runBlocking {
    val log = mutableListOf<String>()
    LifoTask.processTasksInParallel("order", workers = 1) {
      task(0) { log += "a" }
      task(0) { log += "b" }
      task(0, first = false) { log += "z" }
      task(0) {
        log += "p"
        task(0) { log += "p1" }
        task(0) { log += "p2" }
        // runs once p1 and p2 are done, with the parent task as argument
        onDone { parent -> log += "p done"; parent.task(0) { log += "after" } }
      }
    }
    // Newest first: p runs before b and a, and its subtasks run as p2 then p1. onDone fires after
    // both, and its added task runs before b; z, appended with first = false, runs last.
    assertEquals(listOf("p", "p2", "p1", "p done", "after", "b", "a", "z"), log)
  }

  @Test
  fun `parallel workers run every task once, return when all are done, and pass failures on`(): Unit = runBlocking {
    val count = AtomicInteger()
    withTimeout(20_000) {
      LifoTask.processTasksInParallel("count", workers = 4, Dispatchers.Default) {
        repeat(50) { task { repeat(20) { task { count.incrementAndGet() } } } }
      }
    }
    // 50 outer tasks each add 20 inner ones: 50 × 20 = 1000 increments.
    assertEquals(1000, count.get())
    assertFailsWith<IllegalStateException> {
      withTimeout(20_000) {
        LifoTask.processTasksInParallel("fail", workers = 2, Dispatchers.Default) { task { error("boom") } }
      }
    }
  }
}
