/*
 * Holds a FrameLayout weakly and puts a plain child view over its content or takes the topmost
 * child off again; both calls do nothing once the layout has been collected. removeMask() removes
 * whatever child is last, so it takes off the mask only when nothing was added after addMask(),
 * and the two calls should be paired.
 */
package com.alpha.runes.floatwindow.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class MaskHelper {
    private WeakReference<FrameLayout> weakReferenceFrameLayout;

    public MaskHelper(FrameLayout frameLayout) {
        weakReferenceFrameLayout=new WeakReference<>(frameLayout);
    }

    // Adds a transparent full-size view on top of the layout
    public void addMask(){
        FrameLayout frameLayout = weakReferenceFrameLayout.get();
        if(frameLayout!=null){
            View maskView = new View(frameLayout.getContext());
            maskView.setBackgroundColor(0);
            maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(maskView);
        }
    }
    public void removeMask(){
        FrameLayout frameLayout = weakReferenceFrameLayout.get();
        if(frameLayout!=null){
            if(frameLayout.getChildCount()>0){
                frameLayout.removeViewAt(frameLayout.getChildCount()-1);
            }
        }
    }
}
