/*
 * Holds two resource ids fixed at construction; BackgroundAdapter draws only thumbRes, and
 * getBackgroundRes returns the other id unchanged.
 */
package dalnotro.blendmecollage.model;

/**
 * One entry of the background list: the thumbnail it shows and the full-size image it stands for.
 */
public class ThumbItem {
    private final int thumbRes;
    private final int backgroundRes;

    public ThumbItem(int thumbRes, int backgroundRes) {
        this.thumbRes = thumbRes;
        this.backgroundRes = backgroundRes;
    }

    public int getThumbRes() {
        return this.thumbRes;
    }

    public int getBackgroundRes() {
        return this.backgroundRes;
    }
}
