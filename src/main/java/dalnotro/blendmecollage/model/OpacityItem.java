/*
 * Pairs a view id that never changes with a mutable alpha, so the alpha can be updated in place
 * without replacing the item.
 */
package dalnotro.blendmecollage.model;

/**
 * A file-based sticker's view id and the alpha it was last drawn at, 0 to 255.
 */
public class OpacityItem {
    private final int id;
    private int alpha;

    public OpacityItem(int id, int alpha) {
        this.id = id;
        this.alpha = alpha;
    }

    public int getId() {
        return this.id;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
