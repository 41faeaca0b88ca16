package com.valrevia.floatwindow;

/**
 * FloatingMagnetView 的点击与拖入删除区
 */
public interface MagnetViewListener {

    /** 松手时位于底部删除区 */
    void onRemove(FloatingMagnetView magnetView);

    /** 短按(未拖动)松手 */
    void onClick(FloatingMagnetView magnetView);
}
