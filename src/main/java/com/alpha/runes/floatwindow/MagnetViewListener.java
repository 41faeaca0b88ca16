package com.alpha.runes.floatwindow;

/**
 * Told when a floating magnet view is tapped or dropped on the remove target.
 */
public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
