/*
 * One callback, called from EditableTextView right after performClick on a tap.
 */
package dalnotro.blendmecollage.text.widget.listener;

/**
 * Told when a text layer is tapped, after its click has selected it.
 */
public interface TextEditListener {
    void onEdit();
}
