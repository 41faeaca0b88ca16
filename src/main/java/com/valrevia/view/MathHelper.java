package com.valrevia.view;

/**
 * 直角三角形的角度与边长换算, 供 ArrowsDrawable 计算圆角起止点
 */
public class MathHelper {

    /**
     * 从 (x1,y1) 指向 (x2,y2) 的方向角, 单位为度
     */
    public static double getDegree(float x1, float y1, float x2, float y2) {
        return Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * 斜边为 hypotenuse、方向角为 degree 时的横向边长(邻边)
     */
    public static double getRightSideFromDegree(double degree, float hypotenuse) {
        return hypotenuse * Math.cos(Math.toRadians(degree));
    }

    /**
     * 斜边为 hypotenuse、方向角为 degree 时的纵向边长(对边)
     */
    public static double getLeftSideFromDegree(double degree, float hypotenuse) {
        return hypotenuse * Math.sin(Math.toRadians(degree));
    }
}
