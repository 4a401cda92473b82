/*
 * Makes one pass over the pool's connections, counting in-use and idle ones and finding the one
 * idle longest, then evicts that connection if it has idled past keep-alive or the idle count
 * exceeds the maximum. The returned value tells the task runner how many nanoseconds to wait
 * before the next pass.
 */
package de

import okhttp3.internal.closeQuietly
import okhttp3.internal.concurrent.Task

class ConnectionCleanupTask(
  val pool: ConnectionPool,
  name: String,
) : Task(name, true) {
  /**
   * Returns 0 to run again at once after an eviction or a lost race, the time left for the
   * longest-idle connection, the full keep-alive when all are in use, or -1 when the pool is
   * empty.
   */
  override fun runOnce(): Long {
    val now = System.nanoTime()
    var inUseConnectionCount = 0
    var idleConnectionCount = 0
    var longestIdleConnection: RealConnection? = null
    // Starts at Long.MIN_VALUE so that the first idle connection seen always becomes the longest
    // idle.
    var longestIdleDurationNs = Long.MIN_VALUE

    for (connection in pool.connections) {
      synchronized(connection) {
          // A count above zero marks the connection as in use.
          if (pool.pruneAndGetAllocationCount(connection, now) > 0) {
            inUseConnectionCount++
          } else {
            idleConnectionCount++

            val idleDurationNs = now - connection.idleAtNs
            if (idleDurationNs > longestIdleDurationNs) {
              longestIdleDurationNs = idleDurationNs
              longestIdleConnection = connection
            }
          }
        }
      }

    val nanosUntilMaxIdleDurationElapses: Long
    when {
      longestIdleDurationNs >= pool.keepAliveDurationNs ||
          idleConnectionCount > pool.maxIdleConnections ->
        {
          // The !! relies on one of the conditions above having found an idle connection.
          val longestIdleConnection1 = longestIdleConnection!!
          synchronized(longestIdleConnection1) {
            if (longestIdleConnection1.calls.isNotEmpty()) return 0L
            // This check runs again under the lock. If the connection was used or its idle time
            // changed since the scan, idleAtNs plus the measured duration no longer equals now, so
            // the task reruns instead of evicting it.
            if (longestIdleConnection1.idleAtNs + longestIdleDurationNs != now) return 0L
            longestIdleConnection1.noNewExchanges = true
            pool.connections.remove(longestIdleConnection1)
          }
          longestIdleConnection1.socket().closeQuietly()
          nanosUntilMaxIdleDurationElapses = 0
          if (pool.connections.isEmpty()) pool.cleanupQueue.cancelAll()
        }

      idleConnectionCount > 0 -> {
        // For example, a keep-alive of 300 s and a longest idle of 120 s give 180 s before it can
        // be evicted.
        nanosUntilMaxIdleDurationElapses = pool.keepAliveDurationNs - longestIdleDurationNs
        return nanosUntilMaxIdleDurationElapses
      }

      inUseConnectionCount > 0 -> {
        nanosUntilMaxIdleDurationElapses = pool.keepAliveDurationNs
        return nanosUntilMaxIdleDurationElapses
      }

      // No connections at all: nothing left to clean up.
      else -> nanosUntilMaxIdleDurationElapses = -1
    }
    return nanosUntilMaxIdleDurationElapses
  }
}
