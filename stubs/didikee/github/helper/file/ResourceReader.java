// Stand-in for the helper library's ResourceReader: reads a raw resource as text.
package didikee.github.helper.file;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Raw resource reading.
 */
public class ResourceReader {

    /**
     * Returns the whole raw resource decoded as UTF-8, or null if it cannot be read.
     */
    public static String readRawResource(Context context, int id) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
