// Plain stand-in for the cloud object store (Aliyun OSS) that the app's upload helpers write to and
// that can't be had here: a folder on the device. put() copies a local file under its object key,
// delete() removes the object named by a key or by a URL whose path is the key. The folder is the
// system property "objectstore.dir" when set, else "object-store" in the app's cache folder.
package objectstore;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LocalObjectStore {

    private LocalObjectStore() {
    }

    public static File root(Context context) {
        String dir = System.getProperty("objectstore.dir");
        return dir != null && !dir.isEmpty() ? new File(dir) : new File(context.getCacheDir(), "object-store");
    }

    /** The file that holds the object under this key. */
    public static File file(Context context, String key) throws IOException {
        File root = root(context).getCanonicalFile();
        File f = new File(root, key).getCanonicalFile();
        if (key.isEmpty() || !f.getPath().startsWith(root.getPath() + File.separator)) {
            throw new IOException("bad object key: " + key);
        }
        return f;
    }

    /** Stores a copy of the file at localPath under key. */
    public static void put(Context context, String key, String localPath) throws IOException {
        if (key == null || localPath == null) throw new IOException("no object key or local file");
        File source = new File(localPath);
        if (!source.isFile()) throw new IOException("no such file: " + localPath);
        File target = file(context, key);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
    }

    /** Removes the object named by a key or by a URL whose path is its key; true if it existed. */
    public static boolean delete(Context context, String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty()) return false;
        String key = keyOrUrl;
        if (keyOrUrl.contains("://")) {
            String path = Uri.parse(keyOrUrl).getPath();
            key = path == null ? "" : path;
        }
        while (key.startsWith("/")) key = key.substring(1);
        try {
            return file(context, key).delete();
        } catch (IOException e) {
            return false;
        }
    }
}
