// Stand-in for the crash-reporting SDK's Fabric entry point. Crash reporting is an outside service
// that is not rebuilt here: this keeps the kits it is given and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the kits the app starts with; sends nothing anywhere.
 */
public class Fabric {

    private static Fabric instance;

    private final List<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    /**
     * Starts once with the given kits; later calls return the same instance.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric(kits);
        }
        return instance;
    }
}
