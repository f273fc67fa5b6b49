package inno.browser.util;

/**
 * Progress arithmetic.
 */
public class ProgressUtils {

    /**
     * Whole percent, rounded down: 300 of 1200 gives 25. An unknown total (0 or less) gives 0.
     */
    public static int percent(int soFar, int total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (soFar * 100L / total);
    }
}
