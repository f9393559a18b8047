/*
 * Passes the held server to the stored callback and returns the Consumed value it produces.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.ls.api.core.LSServer
import fleet.util.async.Consumed

internal class ServerConsumer(
    private val cc: suspend (LSServer) -> Consumed,
    private val server: LSServer,
    ) {
    suspend fun run(): Consumed = cc(server)
}
