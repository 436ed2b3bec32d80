/*
 * Checks that DownloadUtils.download completes a file whose first five bytes are already on disk,
 * against a local HttpServer on a free loopback port. Each path starts from a fresh partial temp
 * file and must end holding exactly the whole payload. Both a server that honours the Range header
 * and one that ignores it and resends everything are covered, so a result with duplicated or
 * missing bytes fails either way.
 */
package com.brivezo.downloader;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Resuming a download into the part of the file that is already there. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    /**
     * 22 bytes of UTF-8, so a five-byte partial file leaves 17 bytes for a ranged answer.
     */
    private final byte[] apk = "PK stub update package".getBytes(StandardCharsets.UTF_8);

    @Test
    public void resumedDownloadCompletesThePartialFile() throws Exception {
        // /range answers a range with the rest of the file (206), /full always with all of it (200)
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Stripping every non-digit turns a header such as "bytes=5-" into 5; only /range uses
            // it, so /full always serves from offset 0.
            int from = range != null && ex.getRequestURI().getPath().equals("/range") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            // The declared length is what remains from the offset, for example 22 - 5 = 17 with
            // status 206, or all 22 with status 200.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            ex.getResponseBody().write(apk, from, apk.length - from);
            ex.close();
        });
        server.start();
        try {
            for (String path : new String[] {"/range", "/full"}) {
                File file = File.createTempFile("app", ".apk");
                // The partial file holds exactly the payload's first five bytes, the part a resume
                // should keep.
                Files.write(file.toPath(), Arrays.copyOf(apk, 5));
                DownloadUtils.download(new Downloader("星恒影城", "http://127.0.0.1:" + server.getAddress().getPort() + path,
                        file.getPath(), 0, 0, true), true, null);
                assertArrayEquals(path, apk, Files.readAllBytes(file.toPath()));
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
