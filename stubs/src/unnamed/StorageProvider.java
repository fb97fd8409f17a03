// Stand-in for the cloud storage SDK: it resolves gs://bucket/path urls to files under a local
// folder, named by the system property storage.dir (default stubs/storage).
package unnamed;

import java.io.File;

public class StorageProvider {

    private static StorageProvider instance;

    private final File root;

    private StorageProvider(File root) {
        this.root = root;
    }

    /** The shared instance. */
    public static synchronized StorageProvider getInstance() {
        if (instance == null) {
            instance = new StorageProvider(new File(System.getProperty("storage.dir", "stubs/storage")));
        }
        return instance;
    }

    /** The reference for a gs://bucket/path url. */
    public CloudImageRef getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a storage url: " + url);
        }
        String bucketAndPath = url.substring("gs://".length());
        return new CloudImageRef(bucketAndPath, new File(root, bucketAndPath));
    }
}
