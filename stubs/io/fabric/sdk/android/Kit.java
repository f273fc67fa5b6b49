// Stand-in for the crash-reporting SDK's Kit: the base type of the kits passed to Fabric.with.
package io.fabric.sdk.android;

/**
 * Base class of a kit handed to {@link Fabric#with}.
 */
public abstract class Kit {
}
