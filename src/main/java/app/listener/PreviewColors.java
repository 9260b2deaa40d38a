/*
 * Five fixed opaque ARGB colours, shared through one mutable static array.
 */
package app.listener;

/**
 * Colours LineColorPicker shows in a layout editor's preview.
 */
public class PreviewColors {
    public static final int[] colors = {0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
}
