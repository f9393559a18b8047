package com.jetbrains.analyzer.filewatcher

import com.intellij.util.system.CpuArch
import com.intellij.util.system.OS
import java.nio.file.Path
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.io.path.absolutePathString
import kotlin.io.path.exists
import kotlin.io.path.isDirectory

class FileWatcher {
    /**
     * Native code builds events through the private Int constructor, which maps the ordinal to an
     * EventKind. An out-of-range ordinal throws IndexOutOfBoundsException.
     */
    data class Event(val kind: EventKind, val path: String) {
        // Called from native code with the ordinal of the event kind
        @Suppress("unused")
        private constructor(kind: Int, path: String) : this(
            kind = EventKind.entries[kind],
            path = path,
        )
    }

    // Order of entries is relied upon by the native side via ordinals
    @Suppress("unused")
    enum class EventKind {
        /**
         * File or directory created.
         */
        CREATED,

        /**
         * File contents changed.
         */
        MODIFIED,

        /**
         * File or dir was deleted or moved.
         */
        DELETED,

        /**
         * Events were dropped or missed.
         */
        OVERFLOW,
    }

    /**
     * Reads cover session creation and the write lock covers destruction, so isDestroyed is read
     * and set under the same lock.
     */
    private val lock = ReentrantReadWriteLock()

    /**
     * Runs at construction, so initLibrary must have loaded the native library before the first
     * FileWatcher is created.
     */
    private val watcherPtr: Long = nativeCreateWatcher()

    private var isDestroyed = false

    private fun ensureNotDestroyed() {
        if (isDestroyed) {
            throw IllegalStateException("FileWatcher is destroyed")
        }
    }

    /**
     * Creates a new watching session.
     */
    fun session(): WatchSession {
        lock.read {
            ensureNotDestroyed()

            return WatchSession(nativeCreateSession(watcherPtr))
        }
    }

    /**
     * Destroys the watcher.
     */
    fun destroy() {
        // Write lock waits for in-flight session() calls to finish creating sessions before the
        // native watcher is freed. Sessions already handed out are not tracked here and stay
        // usable with their own pointers.
        lock.write {
            ensureNotDestroyed()
            isDestroyed = true
            nativeDestroyWatcher(watcherPtr)
        }
    }

    /**
     * A watching session.
     */
    class WatchSession internal constructor(
        private val sessionPtr: Long
    ) {
        /**
         * The read lock guards ordinary calls and only destroy takes the write lock, so many calls
         * may run at once but none overlaps destruction.
         */
        private val sessionLock = ReentrantReadWriteLock()

        private var isClosed = false
        private var isDestroyed = false

        private fun ensureNotClosed() {
            if (isClosed) {
                throw IllegalStateException("WatchSession is closed")
            }
        }

        private fun ensureNotDestroyed() {
            if (isDestroyed) {
                throw IllegalStateException("WatchSession is destroyed")
            }
        }

        /**
         * Watches a path and all of its contents recursively.
         */
        fun watchRoot(path: String) {
            sessionLock.read {
                ensureNotClosed()
                ensureNotDestroyed()

                nativeWatchRoot(sessionPtr, path)
            }
        }

        /**
         * Watches a whole directory, but not its contents.
         */
        fun watchDirectory(path: String) {
            sessionLock.read {
                ensureNotClosed()
                ensureNotDestroyed()

                nativeWatchDirectory(sessionPtr, path)
            }
        }

        /**
         * Watches a symlink path.
         */
        fun watchSymlink(path: String) {
            sessionLock.read {
                ensureNotClosed()
                ensureNotDestroyed()

                nativeWatchSymlink(sessionPtr, path)
            }
        }

        /**
         * Removes watches on all paths starting with the provided prefix.
         */
        fun removeWatches(path: String) {
            sessionLock.read {
                ensureNotClosed()
                ensureNotDestroyed()

                nativeRemoveWatches(sessionPtr, path)
            }
        }

        /**
         * Returns the next filesystem event, or `null` if there is none.
         */
        fun nextEvent(): Event? {
            // nextEvent skips the closed check, so a closed session can still drain events queued
            // before the close.
            sessionLock.read {
                ensureNotDestroyed()

                return nativeNextEvent(sessionPtr)
            }
        }

        /**
         * Closes the session.
         */
        fun close() {
            // Only the read lock is held, so two concurrent first calls can both see isClosed
            // false and both call nativeCloseSession.
            sessionLock.read {
                ensureNotDestroyed()

                if (!isClosed) {
                    isClosed = true
                    nativeCloseSession(sessionPtr)
                }
            }
        }

        /**
         * Closes and destroys the session.
         */
        fun destroy() {
            close()

            // Write lock waits until no watchRoot, nextEvent or similar call holds the read lock,
            // so the native session is never freed under a running call. A second destroy sees
            // isDestroyed under the lock and throws instead of freeing the pointer again.
            sessionLock.write {
                ensureNotDestroyed()
                isDestroyed = true
                nativeDestroySession(sessionPtr)
            }
        }

        companion object {
            @JvmStatic
            private external fun watchRoot(sessionPtr: Long, path: String)

            @JvmStatic
            private external fun watchDirectory(sessionPtr: Long, path: String)

            @JvmStatic
            private external fun watchSymlink(sessionPtr: Long, path: String)

            @JvmStatic
            private external fun removeWatches(sessionPtr: Long, path: String)

            @JvmStatic
            private external fun nextEvent(sessionPtr: Long): Event?

            @JvmStatic
            private external fun closeSession(sessionPtr: Long)

            @JvmStatic
            private external fun destroySession(sessionPtr: Long)

            /**
             * These wrappers are the only callers of the external functions, so all native access
             * passes through one place.
             */
            @JvmStatic
            private fun nativeWatchRoot(sessionPtr: Long, path: String) {
                watchRoot(sessionPtr, path)
            }

            @JvmStatic
            private fun nativeWatchDirectory(sessionPtr: Long, path: String) {
                watchDirectory(sessionPtr, path)
            }

            @JvmStatic
            private fun nativeWatchSymlink(sessionPtr: Long, path: String) {
                watchSymlink(sessionPtr, path)
            }

            @JvmStatic
            private fun nativeRemoveWatches(sessionPtr: Long, path: String) {
                removeWatches(sessionPtr, path)
            }

            @JvmStatic
            private fun nativeNextEvent(sessionPtr: Long): Event? {
                return nextEvent(sessionPtr)
            }

            @JvmStatic
            private fun nativeCloseSession(sessionPtr: Long) {
                closeSession(sessionPtr)
            }

            @JvmStatic
            private fun nativeDestroySession(sessionPtr: Long) {
                destroySession(sessionPtr)
            }
        }
    }

    companion object {
        // Methods on FileWatcher

        @JvmStatic
        private external fun createWatcher(): Long

        @JvmStatic
        private external fun destroyWatcher(watcherPtr: Long)

        @JvmStatic
        private external fun createSession(watcherPtr: Long): Long

        @JvmStatic
        private fun nativeCreateWatcher(): Long {
            return createWatcher()
        }

        @JvmStatic
        private fun nativeDestroyWatcher(watcherPtr: Long) {
            destroyWatcher(watcherPtr)
        }

        @JvmStatic
        private fun nativeCreateSession(watcherPtr: Long): Long {
            return createSession(watcherPtr)
        }

        /**
         * Loads the native library, preferring the platform-specific subdirectory of [libDir]
         * and falling back to [libDir] itself.
         */
        fun initLibrary(libDir: Path) {
            // Fails fast with IllegalArgumentException before any OS or architecture check.
            require(libDir.isDirectory()) { "Not a directory: `$libDir`" }

            // Any OS outside these three throws IllegalStateException.
            val osName = when (OS.CURRENT) {
                OS.Linux -> "Linux"
                OS.macOS -> "macOS"
                OS.Windows -> "Windows"
                else -> error("Unsupported OS")
            }
            // Only x86-64 and 64-bit ARM are accepted, and the ARM build lives under the "AArch64"
            // name.
            val archName = when (CpuArch.CURRENT) {
                CpuArch.X86_64 -> "X86_64"
                CpuArch.ARM64 -> "AArch64"
                else -> error("Unknown CPU arch ${CpuArch.CURRENT}")
            }
            // Forms names such as "macOS-AArch64" or "Windows-X86_64".
            val platformDir = "$osName-$archName"
            val libFileName = when (OS.CURRENT) {
                OS.Linux -> "libfilewatcher_jni.so"
                OS.macOS -> "libfilewatcher_jni.dylib"
                OS.Windows -> "filewatcher_jni.dll"
                else -> error("Unsupported OS")
            }

            // The platform subdirectory wins when the file exists there, e.g.
            // libDir/Linux-X86_64/libfilewatcher_jni.so. Otherwise libDir/libfilewatcher_jni.so is
            // loaded without checking, so a missing file fails inside System.load.
            val libPath = libDir.resolve(platformDir).resolve(libFileName).takeIf { it.exists() }
                ?: libDir.resolve(libFileName)

            System.load(libPath.absolutePathString())
        }
    }
}
