// Stand-in for the helper library's FileUtils: readable file sizes.
package didikee.github.helper.file;

import java.util.Locale;

/**
 * File size text.
 */
public class FileUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * Formats a byte count with one decimal in the largest fitting unit, e.g. 1572864 gives "1.5 MB".
     */
    public static String formatFileSize(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.1f %s", size, UNITS[unit]);
    }
}
