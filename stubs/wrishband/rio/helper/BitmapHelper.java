/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: a bitmap decoded
 * from a file.
 */
package wrishband.rio.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapHelper {

    private final Bitmap mBitmap;

    private BitmapHelper(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * A missing or unreadable file gives an empty helper.
     */
    public static BitmapHelper open(File file) {
        Bitmap bitmap = null;
        if (file != null && file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        return new BitmapHelper(bitmap);
    }

    public boolean isEmpty() {
        return mBitmap == null;
    }

    public Bitmap get() {
        return mBitmap;
    }
}
