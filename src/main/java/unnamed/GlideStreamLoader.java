package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;

public class GlideStreamLoader implements StreamModelLoader<CloudImageRef> {



    @Override
    public DataFetcher<InputStream> getResourceFetcher(CloudImageRef model, int width, int height) {
        return new TaskDataFetcher(model);
    }

    class TaskDataFetcher implements DataFetcher<InputStream>{
        private CloudImageRef ref;
        private InputStream stream;

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            return loadStream(priority);
        }

        TaskDataFetcher(CloudImageRef ref) {
            this.ref = ref;
        }

        /**
         * Tasks.await blocks the calling thread, so this must not run on the main thread.
         */
        public InputStream loadStream(Priority priority) throws Exception {
            // Blocks until the stream download task completes
            stream = Tasks.await(ref.getStream()).getStream();
            return stream;
        }

        /**
         * Glide calls this once it has read the stream.
         */
        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Nothing is left to release.
                }
            }
        }

        @Override
        public String getId() {
            // The stored file's path names the image in Glide's cache.
            return ref.getPath();
        }

        @Override
        public void cancel() {

        }
    }
}
