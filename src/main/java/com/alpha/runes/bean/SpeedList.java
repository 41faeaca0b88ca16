package com.alpha.runes.bean;

/**
 * One slot of the speed list (float ball and speed dialog): the speed as text and whether it is
 * the selected slot.
 */
public class SpeedList {
    private String speed;
    private boolean selected;

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
