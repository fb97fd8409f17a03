package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;

public class GlideStreamLoader implements StreamModelLoader<CloudImageRef> {



    @Override
    public DataFetcher<InputStream> getResourceFetcher(CloudImageRef model, int i, int i1) {
        return new TaskDataFetcher(model);
    }

    class TaskDataFetcher implements DataFetcher<InputStream>{
        private CloudImageRef task;
        private InputStream stream;

        @Override
        public InputStream loadData(Priority fetchContext) throws Exception {
            return loadStream(fetchContext);
        }

        TaskDataFetcher(CloudImageRef task) {
            this.task = task;
        }

        /**
         * Tasks.await blocks the calling thread, so this must not run on the main thread.
         */
        public InputStream loadStream(Priority fetchContext) throws Exception {
            // Blocks until the stream download task completes
            stream = Tasks.await(task.e()).b();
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
            // Returns the value the wrapped reference gives back from its a method.
            return task.a();
        }

        @Override
        public void cancel() {

        }
    }
}
