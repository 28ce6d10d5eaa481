/*
 * A single callback with no arguments; implementers decide what leaving edit means.
 */
package dalnotro.blendmecollage.sticker;

/**
 * Takes the selected sticker and overlay out of edit.
 */
public interface DeselectListener {
    void onDeselect();
}
