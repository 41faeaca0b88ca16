/*
 * Lays a transparent view over the whole of a FrameLayout and later takes it off again. The layout
 * is held only through a WeakReference, so the helper does not keep it alive, and both calls do
 * nothing once it has been collected.
 */
package com.valrevia.floatwindow.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class MaskHelper {

    private WeakReference<FrameLayout> weakReferenceFrameLayout;

    public MaskHelper(FrameLayout frameLayout) {
        weakReferenceFrameLayout = new WeakReference<>(frameLayout);
    }

    public void addMask() {
        FrameLayout fl = weakReferenceFrameLayout.get();
        if (fl == null) return;
        View mask = new View(fl.getContext());
        mask.setBackgroundColor(Color.TRANSPARENT);
        // Both -1 values are MATCH_PARENT, so the mask fills the layout; added last, it is drawn
        // above the other children.
        mask.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        fl.addView(mask);
    }

    public void removeMask() {
        FrameLayout fl = weakReferenceFrameLayout.get();
        if (fl == null) return;
        // Removes the last-added child (the mask); does nothing when the layout is empty.
        if (fl.getChildCount() > 0) fl.removeViewAt(fl.getChildCount() - 1);
    }
}
