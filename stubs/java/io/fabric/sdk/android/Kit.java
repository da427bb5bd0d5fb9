/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), which no registry here serves.
 * A kit is only handed to Fabric.with; nothing is reported anywhere.
 */
package io.fabric.sdk.android;

/**
 * Lacks the real Kit's generic type and abstract methods.
 */
public abstract class Kit {
}
