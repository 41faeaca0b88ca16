package com.alpha.runes.bean;

/**
 * One entry of the quick speed setting list.
 */
public class SpeedBean {
    private String speed;

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
