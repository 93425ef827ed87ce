/*
 * A plain mutable holder that is filled field by field; it has only the default constructor and
 * performs no checks.
 */
package app.ui;

/**
 * The image of an in-app message: where it is loaded from, its asset path or drawable name, and
 * its size (0 when not given).
 */
public final class MessageImage {
    public ResourceLocation location;
    public String path;
    public int width;
    public int height;
}
