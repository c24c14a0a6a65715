package lib.core.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File jobs of the fresh module: text and byte files, assets, folder size and clean-up.
 */
public class FileUtil {

    private static final FileUtil INSTANCE = new FileUtil();

    private FileUtil() {
    }

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    /** The asset's text as UTF-8; null when it is missing. */
    public String readAsset(String fileName) {
        try {
            return readStream(AppContext.getApplicationContext().getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's text as UTF-8; null when it cannot be read. */
    public String readTextFile(String path) {
        try {
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    public String readFile(String path) {
        return readTextFile(path);
    }

    /** Writes the text as UTF-8, creating the parent folders; false on failure. */
    public boolean writeTextFile(String path, String text) {
        try {
            return write(new File(path), text.getBytes("UTF-8"));
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the bytes to dir/name, creating the folder; false on failure. */
    public boolean writeBytes(byte[] bytes, String dir, String name) {
        return write(new File(dir, name), bytes);
    }

    public boolean saveBytes(byte[] bytes, String dir, String name) {
        return writeBytes(bytes, dir, name);
    }

    /** True when external storage is mounted and the folder exists or could be made. */
    public boolean createExternalFile(String dir) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File folder = new File(dir);
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Deletes everything inside the folder and keeps the folder itself. */
    public void clearDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        clearDirectory(file);
        file.delete();
    }

    /** Deletes the files below the folder last modified more than maxAgeMillis ago. */
    public void deleteOlderThan(File dir, long maxAgeMillis) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        long limit = System.currentTimeMillis() - maxAgeMillis;
        for (File child : children) {
            if (child.isDirectory()) {
                deleteOlderThan(child, maxAgeMillis);
            } else if (child.lastModified() < limit) {
                child.delete();
            }
        }
    }

    /** The total length in bytes of the files below the folder. */
    public long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static boolean write(File file, byte[] bytes) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
