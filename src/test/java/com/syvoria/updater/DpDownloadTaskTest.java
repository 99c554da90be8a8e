/*
 * Runs DpDownloadTask against a loopback HttpServer that serves a 5000-byte body for any path, an
 * empty 404 for /missing, and a Content-Disposition naming ../x for /evil. The Task subclass
 * records what setFileInfo receives, and run starts the task, blocks until it ends and keeps the
 * cause of any failure. The tests check a normal download's file, size, type, progress and status,
 * and that a 404 or an escaping server name writes nothing.
 */
package com.syvoria.updater;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DpDownloadTaskTest {

    static HttpServer server;
    static final byte[] BODY = new byte[5000]; // more than one 2048-byte buffer

    /** Records the file details the task reports. */
    static class Task extends DpDownloadTask {
        String info;
        Throwable failure;

        Task(String path, File dir) {
            // Builds the URL from the live server's port, so the server must already be started
            // before any Task is made.
            super(null, "http://127.0.0.1:" + server.getAddress().getPort() + path, dir.getPath(), null, false, null, null, true);
        }

        @Override
        protected void setFileInfo(String filename, int contentLength, String contentType) {
            info = filename + "|" + contentLength + "|" + contentType;
        }
    }

    @BeforeAll
    static void startServer() throws Exception {
        // A nonzero last byte lets the content check catch a download that was cut short in its
        // final chunk.
        BODY[4999] = 7;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            byte[] body = p.equals("/missing") ? new byte[0] : BODY;
            if (p.equals("/evil")) {
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"../x\"");
            }
            ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // For /missing, -1 sends the 404 with no body; every other path declares the 5000
            // bytes as its content length.
            ex.sendResponseHeaders(p.equals("/missing") ? 404 : 200, p.equals("/missing") ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    static Task run(String path, File dir) throws Exception {
        Task t = new Task(path, dir);
        t.execute();
        try {
            t.get();
        } catch (ExecutionException ex) {
            // The cause of a failed run is kept rather than rethrown, so the tests can assert on
            // it.
            t.failure = ex.getCause();
        }
        return t;
    }

    @Test
    void downloadLandsInFolderWithInfoAndProgress(@TempDir Path tmp) throws Exception {
        Task t = run("/files/data.bin", tmp.toFile());
        assertEquals("data.bin|5000|application/octet-stream", t.info);
        assertArrayEquals(BODY, Files.readAllBytes(tmp.resolve("data.bin")));
        assertEquals(100, t.getProgress());
        assertEquals(200, t.getErrorCode());
    }

    @Test
    void httpErrorAndEscapingServerNameAreRefused(@TempDir Path tmp) throws Exception {
        // A subfolder is used so that ../x would resolve to tmp/x, which is still inside the
        // temporary directory where the test can look for it.
        File dir = Files.createDirectory(tmp.resolve("dl")).toFile();
        Task t = run("/missing", dir);
        assertEquals(404, t.getErrorCode());
        assertEquals(0, t.getProgress());
        assertNull(t.info);

        t = run("/evil", dir);
        // The server's name reaches setFileInfo unchanged, yet no file is written either in dl or
        // one level above it.
        assertEquals("../x|5000|application/octet-stream", t.info);
        assertFalse(Files.exists(tmp.resolve("x")));
        assertEquals(0, t.getProgress());
        assertEquals(0, dir.list().length);
    }

    @Test
    void failedDownloadEndsAsAFailure(@TempDir Path tmp) throws Exception {
        assertNull(run("/files/data.bin", tmp.toFile()).failure);
        assertNotNull(run("/missing", tmp.toFile()).failure);
    }
}
