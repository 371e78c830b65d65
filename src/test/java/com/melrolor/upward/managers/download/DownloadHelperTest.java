/*
 * Downloads an audio file from the test server through DownloadHelper and records every listener
 * and observer callback in one shared list. It then compares two things against a plain OkHttp
 * fetch of the same URL: the bytes left on disk, and the bytes read back through the decrypting
 * ExoPlayer source. download() blocks until the observer either emits "complete" or reports an
 * error, so each test can assert straight after it. The resume test truncates the finished file,
 * downloads again from the cut offset, and checks that the decrypted result still matches.
 */
package com.melrolor.upward.managers.download;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.melrolor.upward.TestServer;
import com.melrolor.upward.global.ApiUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A course file downloads from the stand-in server into an encrypted .xttx that the players read back decrypted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    static {
        // Class loading fails if the shared test server is not there, since every test here
        // fetches from its base URL.
        assertTrue(TestServer.SERVER != null);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final String url = ApiUrls.baseUrl + "media/audio/8101.mp3";
    /**
     * Callbacks in arrival order, with listener and observer entries interleaved; errors are kept
     * as Throwable objects so the wait in download() can stop on them.
     */
    final List<Object> heard = new ArrayList<>();

    private void download(File file, long startPos) {
        // Cleared on each call, so after a resume the list holds only the second download's
        // events.
        heard.clear();
        new DownloadHelper().download(url, file, startPos, new DownloadListener() {
            public void onTotal(long total) { heard.add("total " + total); }
            // Progress is not recorded, so the asserted list holds only the total, finish and
            // complete entries.
            public void onProgress(long currentSize) { }
            public void onFinish(boolean hasError) { heard.add("finish " + hasError); }
        }, new Observer<String>() {
            public void onSubscribe(Disposable d) { }
            public void onNext(String s) { heard.add(s); }
            public void onError(Throwable e) { heard.add(e); }
            public void onComplete() { }
        });
        // An error also ends the wait; the caller's list assertion then fails because the list
        // holds the Throwable instead of "complete".
        TestServer.idleUntil(() -> heard.contains("complete") || heard.stream().anyMatch(e -> e instanceof Throwable));
    }

    private byte[] original() throws Exception {
        // Fetches the plain bytes directly, without DownloadHelper, to serve as the reference;
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** The file as the players read it: through the decrypting source. */
    private static byte[] playerReads(File file) throws Exception {
        DataSource source = DownloadCipher.decryptingSourceFactory().createDataSource();
        source.open(new DataSpec(Uri.fromFile(file)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1000];
        // Copies until read returns a non-positive count; ExoPlayer sources return
        // C.RESULT_END_OF_INPUT (-1) at the end.
        for (int n; (n = source.read(buffer, 0, buffer.length)) > 0; ) out.write(buffer, 0, n);
        source.close();
        return out.toByteArray();
    }

    @Test
    public void aCourseFileIsStoredEncryptedAndReadsBackAsTheOriginal() throws Exception {
        File file = new File(folder.getRoot(), "8001/8101.xttx");
        download(file, 0);
        byte[] original = original();
        // The order is exact: total with the full length first, then finish without error, then
        // the observer's complete.
        assertEquals(Arrays.asList("total " + original.length, "finish false", "complete"), heard);
        byte[] stored = Files.readAllBytes(file.toPath());
        assertEquals(original.length, stored.length);
        // Equal length but different bytes: the stored file keeps the plaintext's size but is not
        // the plaintext.
        assertFalse(Arrays.equals(original, stored));
        assertArrayEquals(original, playerReads(file));
    }

    @Test
    public void anInterruptedDownloadResumesAtItsOffset() throws Exception {
        File file = new File(folder.getRoot(), "8101.xttx");
        download(file, 0);
        // Each pass truncates the file the previous pass completed, so the 1001 cut shortens a
        // file that was itself resumed from 4096.
        for (long cut : new long[]{4096, 1001}) {
            try (RandomAccessFile partial = new RandomAccessFile(file, "rw")) {
                partial.setLength(cut);
            }
            download(file, cut);
            byte[] original = original();
            // Only the first event is checked: even when resuming from the cut, total reports the
            // full length.
            assertEquals("total " + original.length, heard.get(0));
            assertArrayEquals(original, playerReads(file));
        }
    }
}
