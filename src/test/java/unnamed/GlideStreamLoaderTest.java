/*
 * Checks that the Glide fetcher made from a storage reference streams a quote thumbnail's bytes
 * and closes the stream on cleanup. The read runs on a separate single-thread executor, and the
 * test then compares the bytes with the file read straight from the storage folder.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class GlideStreamLoaderTest {

    @Test
    public void fetcherReadsThePictureFromTheStorageFolder() throws Exception {
        String path = QuoteConfig.quotePrefix + 3 + QuoteConfig.thumbSuffix;
        final DataFetcher<InputStream> fetcher =
                new GlideStreamLoader().getResourceFetcher(StorageProvider.getInstance().getReferenceFromUrl(path), 100, 100);
        assertEquals("storage.example/motivational/quotes/quote_3_thumb.jpg", fetcher.getId());

        // Glide fetches on its own threads; the task may not be awaited on the main thread.
        ExecutorService glideThread = Executors.newSingleThreadExecutor();
        // get() blocks until call() returns. A failure inside, including the fail() below, comes
        // back as an ExecutionException and fails the test.
        byte[] fetched = glideThread.submit(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = fetcher.loadData(Priority.NORMAL);
                byte[] buffer = new byte[4096];
                // With a 4096-byte buffer, read returns -1 only at end of stream, which stops the
                // copy.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Glide's cleanup after reading closes the stream
                fetcher.cleanup();
                // Reading a closed stream throws IOException, so reaching fail() means cleanup
                // left the stream open.
                try {
                    in.read();
                    fail("stream left open");
                } catch (IOException expected) {
                }
                return out.toByteArray();
            }
        }).get();
        // Shutting down lets the executor's thread end once the task is done.
        glideThread.shutdown();

        File stored = new File(System.getProperty("storage.dir"), "storage.example/motivational/quotes/quote_3_thumb.jpg");
        assertArrayEquals(Files.readAllBytes(stored.toPath()), fetched);
    }
}
