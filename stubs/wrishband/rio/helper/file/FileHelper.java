/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: reading streams and
 * files on the app's external storage.
 */
package wrishband.rio.helper.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import wrishband.rio.core.BaseApplication;

public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String getFromInputStream(InputStream in) throws IOException {
        return new String(readAll(in), "UTF-8");
    }

    /**
     * The named file in the app's external files directory, or null when there is no external
     * storage. Its folders are created.
     */
    public static File getSDCardFile(String filename) {
        File dir = BaseApplication.getContext().getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, filename);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * The bytes of a file made by getSDCardFile, or null when it does not exist.
     */
    public static byte[] openFile(String filename) throws IOException {
        File file = getSDCardFile(filename);
        if (file == null || !file.isFile()) {
            return null;
        }
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
