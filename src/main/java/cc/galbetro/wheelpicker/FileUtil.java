/*
 * Reads an asset file fully into memory, copying it in chunks of up to 8192 bytes, and decodes the
 * bytes as UTF-8. Any IOException gives null.
 */
package cc.galbetro.wheelpicker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Reads a whole asset file as UTF-8 text; null when it cannot be read.
     */
    public static String readStringFromAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file. Only the n bytes filled in each pass are
            // copied.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
