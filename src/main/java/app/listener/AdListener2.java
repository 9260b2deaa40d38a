package app.listener;

/**
 * Told each colour LineColorPicker selects and, separately, when the finger leaves it.
 */
public interface AdListener2 {
    void onColorChanged(int color);

    void onRelease();
}
