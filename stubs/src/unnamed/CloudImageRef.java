// Stand-in for the cloud storage SDK's file reference: it reads the file from the local folder
// that StorageProvider maps the bucket to.
package unnamed;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CloudImageRef {

    /** The result of a download: the open stream of the file. */
    public static class StreamSnapshot {
        private final InputStream stream;

        StreamSnapshot(InputStream stream) {
            this.stream = stream;
        }

        public InputStream getStream() {
            return stream;
        }
    }

    private final String path;
    private final File file;

    CloudImageRef(String path, File file) {
        this.path = path;
        this.file = file;
    }

    /** The bucket and path of the file. */
    public String getPath() {
        return path;
    }

    /** Opens the file; the task fails when it cannot be read. */
    public Task<StreamSnapshot> getStream() {
        TaskCompletionSource<StreamSnapshot> source = new TaskCompletionSource<StreamSnapshot>();
        try {
            source.setResult(new StreamSnapshot(new FileInputStream(file)));
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
