package unnamed;

import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;

public class GlideStreamLoader implements qr<CloudImageRef> {



    @Override
    public oc<InputStream> a(CloudImageRef model, int i, int i1) {
        return new TaskDataFetcher(model);
    }

    class TaskDataFetcher implements oc{
        private CloudImageRef task;

        @Override
        public Object a(FetchContext fetchContext) throws Exception {
            return loadStream(fetchContext);
        }

        TaskDataFetcher(CloudImageRef task) {
            this.task = task;
        }

        /**
         * Tasks.await blocks the calling thread, so this must not run on the main thread.
         */
        public InputStream loadStream(FetchContext fetchContext) throws Exception {
            // Blocks until the stream download task completes
            return Tasks.await(task.e()).b();
        }

        @Override
        public void a() {

        }

        @Override
        public String b() {
            // Returns the value the wrapped reference gives back from its a method.
            return task.a();
        }

        @Override
        public void c() {

        }
    }
}
