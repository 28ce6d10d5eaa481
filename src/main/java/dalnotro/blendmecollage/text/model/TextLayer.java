/*
 * Holds three values fixed at construction; text is stored once, so it does not follow later
 * changes to the view's own text.
 */
package dalnotro.blendmecollage.text.model;

import dalnotro.blendmecollage.text.widget.EditableTextView;

/**
 * One text layer: its id (also its index in the editor's list), its view and its text.
 */
public class TextLayer {
    private final int id;
    private final EditableTextView textView;
    private final String text;

    public TextLayer(int id, EditableTextView textView, String text) {
        this.id = id;
        this.textView = textView;
        this.text = text;
    }

    public int getId() {
        return this.id;
    }

    public EditableTextView getTextView() {
        return this.textView;
    }

    public String getText() {
        return this.text;
    }
}
