/*
 * Runs the full download. The book page hands over to editabout, which fetches the PDF over HTTP
 * from a small server started for each test and saves it where savedCopy points. A test sets the
 * server's behaviour through fields before calling download: whether a length is sent, the status
 * code, and a byte offset to pause at. The download runs off the main thread, so tests poll with
 * waitFor, which also idles the main looper so that the screen's posted updates land.
 */
package com.zenteno.bscagriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The book is served from this machine, where download.origin points the downloader. */
public class DownloadTest extends AppTest {
    HttpServer server;
    byte[] book;
    /**
     * false sends no Content-Length, so the body goes out chunked.
     */
    boolean sendsLength = true;
    int status = 200;
    final CountDownLatch release = new CountDownLatch(1);
    /**
     * -1 sends the book in one go; from 0 up, the body pauses after that many bytes until release
     * is counted down or 10 seconds pass.
     */
    int heldAt = -1;

    @Before
    public void serveTheBook() throws Exception {
        book = pdf();
        // Port 0 lets the system pick a free port, which is read back below for download.origin.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uc", exchange -> {
            // Only this exact query counts as the book; anything else gets a 404 with an empty
            // body.
            boolean known = "id=1AgronomyPrinciplesSample01&export=download".equals(exchange.getRequestURI().getQuery());
            // In HttpServer a length of 0 means chunked with no length given, so the no-length
            // case still sends the whole book.
            exchange.sendResponseHeaders(known ? status : 404, known && sendsLength ? book.length : 0);
            try (OutputStream body = exchange.getResponseBody()) {
                if (known && heldAt >= 0) {
                    body.write(book, 0, heldAt);
                    body.flush();
                    // Holds back the rest of the book until the test counts release down.
                    release.await(10, TimeUnit.SECONDS);
                    body.write(book, heldAt, book.length - heldAt);
                } else if (known) {
                    body.write(book);
                }
            } catch (Exception ignored) {
                // the client went away
            }
        });
        server.start();
        System.setProperty("download.origin", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServing() {
        // Released first so that a handler paused in await doesn't hold up the stop.
        release.countDown();
        server.stop(0);
        // Cleared so the property doesn't carry over into other test classes in the same run.
        System.clearProperty("download.origin");
    }

    /** The book page's download button, with no saved copy, hands over to editabout. */
    editabout download() {
        return download("2.5 MB");
    }

    /**
     * Clicking "Download" with no saved copy closes the page and starts editabout with the name,
     * size label, link and reader key.
     */
    editabout download(String size) {
        infoscroll page = bookPage();
        click(page, "Download");
        assertTrue(page.isFinishing());
        Intent intent = next(page);
        assertEquals("Principles of Agronomy", intent.getStringExtra("Name"));
        assertEquals(size, intent.getStringExtra("Size"));
        assertEquals(LINK, intent.getStringExtra("Link"));
        assertEquals("agri2024", intent.getStringExtra("ZENTENO"));
        return startWith(editabout.class, intent);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds, idling the main looper each round so the
        // screen's posted updates run.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /**
     * With a length the screen reports the real size: about 1.5 MiB, shown as "1.50Mb" of "1.50Mb"
     * at 100%. The saved bytes match the served ones and the reader opens them.
     */
    @Test
    public void downloadsTheBookAndOpensIt() throws Exception {
        editabout screen = download();
        waitFor(screen::isFinishing);
        assertEquals("100%", text(screen, R.id.progressper));
        assertEquals("1.50Mb", text(screen, R.id.progressText));
        assertEquals("of 1.50Mb", text(screen, R.id.ofprogressText));
        File saved = savedCopy("Principles of Agronomy");
        assertTrue(Arrays.equals(book, Files.readAllBytes(saved.toPath())));
        Intent read = next(screen);
        assertEquals(readpdf.class.getName(), read.getComponent().getClassName());
        assertEquals(saved.getPath(), read.getStringExtra("Name"));
        assertEquals("Yes", read.getStringExtra("Offline"));
        assertEquals("agri2024", read.getStringExtra("ZENTENO"));
    }

    /**
     * Without a length the total comes from the size label, so 1.50 of 2.50 gives 60%. A label
     * with no number, such as " MB", is expected to give a total of 10.00Mb.
     */
    @Test
    public void withoutALengthTheSizeLabelGivesThePercentage() throws Exception {
        sendsLength = false;
        editabout screen = download();
        waitFor(screen::isFinishing);
        assertEquals("60%", text(screen, R.id.progressper));
        assertEquals("of 2.50Mb", text(screen, R.id.ofprogressText));
        // Removed so that the second download() finds no saved copy and reaches editabout again
        // instead of the reader.
        savedCopy("Principles of Agronomy").delete();
        // The size that the book editor gives a new book until a number is typed in front
        root.child("No/Agronomy/b1/mb").setValue(" MB");
        idle();
        screen = download(" MB");
        waitFor(screen::isFinishing);
        assertEquals("of 10.00Mb", text(screen, R.id.ofprogressText));
    }

    /**
     * A 500 reply ends in a "Download failed" toast, with no file and no reader.
     */
    @Test
    public void aFailedDownloadSaysSoAndCloses() throws Exception {
        status = 500;
        editabout screen = download();
        waitFor(screen::isFinishing);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(savedCopy("Principles of Agronomy").exists());
        assertEquals(null, next(screen));
    }

    /**
     * The server pauses after 100000 bytes, so the file exists part-written when back is pressed.
     */
    @Test
    public void backCancelsTheDownload() throws Exception {
        heldAt = 100000;
        editabout screen = download();
        waitFor(() -> !text(screen, R.id.progressper).isEmpty());
        File saved = savedCopy("Principles of Agronomy");
        assertTrue(saved.exists());
        screen.onBackPressed();
        yes("Are you sure you want to Exit?");
        assertTrue(screen.isFinishing());
        // Lets the server finish; the 300 ms sleep gives the download thread time to stop and
        // remove the partial file before the checks.
        release.countDown();
        Thread.sleep(300);
        idle();
        assertFalse(saved.exists());
        assertEquals(null, next(screen));
    }
}
