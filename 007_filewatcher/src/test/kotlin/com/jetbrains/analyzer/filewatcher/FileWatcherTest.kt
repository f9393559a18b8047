/*
 * Tests FileWatcher against a temporary directory. initLibrary first loads from the directory
 * named by the filewatcher.lib.dir system property; a session watching the root then must report
 * creation, modification and deletion of files, also inside a subdirectory made later. Once
 * destroyed, the watcher refuses new sessions, and a second test checks that initLibrary rejects a
 * plain file.
 */
package com.jetbrains.analyzer.filewatcher

import com.jetbrains.analyzer.filewatcher.FileWatcher.EventKind
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createFile
import kotlin.io.path.deleteExisting
import kotlin.io.path.writeText
import kotlin.test.assertContains
import kotlin.test.assertFailsWith

class FileWatcherTest {
    private val libDir: Path = Path.of(System.getProperty("filewatcher.lib.dir"))

    /**
     * Polls nextEvent for up to 5 seconds, sleeping 20 ms whenever it returns null, and returns
     * all events seen as soon as one equals kind and path. On timeout it returns what it saw, so
     * the caller's assertContains fails.
     */
    private fun FileWatcher.WatchSession.awaitEvents(kind: EventKind, path: Path): List<FileWatcher.Event> {
        val seen = mutableListOf<FileWatcher.Event>()
        val deadline = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < deadline) {
            val event = nextEvent()
            if (event == null) Thread.sleep(20) else seen += event
            if (FileWatcher.Event(kind, path.toString()) in seen) return seen
        }
        return seen
    }

    @Test
    fun `reports creation, change and deletion under a watched root, also in new subdirectories`(@TempDir dir: Path) {
        FileWatcher.initLibrary(libDir)
        val watcher = FileWatcher()
        val session = watcher.session()
        session.watchRoot(dir.toString())

        val file = dir.resolve("a.txt").createFile()
        assertContains(session.awaitEvents(EventKind.CREATED, file), FileWatcher.Event(EventKind.CREATED, file.toString()))
        file.writeText("changed")
        assertContains(session.awaitEvents(EventKind.MODIFIED, file), FileWatcher.Event(EventKind.MODIFIED, file.toString()))
        file.deleteExisting()
        assertContains(session.awaitEvents(EventKind.DELETED, file), FileWatcher.Event(EventKind.DELETED, file.toString()))

        val sub = Files.createDirectory(dir.resolve("sub"))
        // The result is unchecked; the call only waits, up to 5 s, for sub's creation event before
        // a file is made inside it.
        session.awaitEvents(EventKind.CREATED, sub)
        val nested = sub.resolve("b.txt").createFile()
        assertContains(session.awaitEvents(EventKind.CREATED, nested), FileWatcher.Event(EventKind.CREATED, nested.toString()))

        session.destroy()
        watcher.destroy()
        assertFailsWith<IllegalStateException> { watcher.session() }
    }

    @Test
    fun `initLibrary refuses a path that is not a directory`(@TempDir dir: Path) {
        val file = dir.resolve("not-a-dir").createFile()
        val error = assertFailsWith<IllegalArgumentException> { FileWatcher.initLibrary(file) }
        assertContains(error.message!!, "Not a directory")
    }
}
