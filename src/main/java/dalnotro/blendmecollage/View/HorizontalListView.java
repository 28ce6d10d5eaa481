/*
 * Builds one child view per adapter item, all at once, measures each at its natural width and
 * places them edge to edge from the left padding, shifted left by scrollOffset. Every touch is
 * taken from the children and fed to a GestureDetector. A drag changes scrollOffset and requests a
 * layout, where the offset is clamped and the children are moved. A tap is matched to a child by
 * its hit rectangle. The DataSetObserver calls rebuild, so notifyDataSetChanged on the adapter
 * remakes the whole row.
 */
package dalnotro.blendmecollage.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's items out in one row that scrolls sideways by dragging. A tap on an item is
 * reported to the OnItemClickListener with that item's position. A change of the adapter's data
 * rebuilds the row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /** How far the row is scrolled, from 0 to the width that lies past the view's right edge. */
    private int scrollOffset;
    /**
     * Registered with one adapter at a time; setAdapter moves it from the old adapter to the new
     * one, so an old adapter can no longer rebuild this row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            HorizontalListView.this.rebuild();
        }

        @Override
        public void onInvalidated() {
            HorizontalListView.this.rebuild();
        }
    };
    private final GestureDetector gestures;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector's onTouchEvent return true, so this
                // view keeps receiving the rest of the gesture and onScroll can fire.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so moving the finger left gives
                // a positive value and shows more of the row to the right; clamping waits for
                // onLayout.
                HorizontalListView.this.scrollOffset += (int) distanceX;
                HorizontalListView.this.requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect bounds = new Rect();
                for (int i = 0; i < HorizontalListView.this.getChildCount(); i++) {
                    View child = HorizontalListView.this.getChildAt(i);
                    child.getHitRect(bounds);
                    if (bounds.contains((int) e.getX(), (int) e.getY())) {
                        // The child index serves as the adapter position because rebuild adds
                        // exactly one child per item, in order.
                        HorizontalListView.this.performItemClick(child, i, HorizontalListView.this.adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(this.observer);
        // A new adapter always starts at the row's left end.
        this.scrollOffset = 0;
        this.rebuild();
    }

    private void rebuild() {
        this.removeAllViewsInLayout();
        for (int i = 0; i < this.adapter.getCount(); i++) {
            // No convertView is passed, so each item gets a fresh view and nothing is recycled.
            View child = this.adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            this.addViewInLayout(child, -1, params != null ? params : this.generateDefaultLayoutParams(), true);
        }
        this.requestLayout();
        this.invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            // An UNSPECIFIED width spec lets each child take its own width; the row's own width
            // comes only from the spec given to this view.
            this.measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        this.setMeasuredDimension(getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + this.getPaddingTop() + this.getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int rowWidth = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            rowWidth += this.getChildAt(i).getMeasuredWidth();
        }
        // For a row 500 px wide in a view 300 px wide, the offset is held between 0 and 200. When
        // the row is narrower than the view the upper bound is negative and the max makes it 0, so
        // a short row cannot scroll.
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, rowWidth - (right - left)));
        int x = this.getPaddingLeft() - this.scrollOffset;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            int childTop = this.getPaddingTop();
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch from the children, so item views never get touches;
        // taps reach items only through onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestures.onTouchEvent(event);
    }
}
