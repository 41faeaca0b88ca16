package com.alpha.runes.util;

/**
 * Speed tool state shared between the native answer, the web page speed-up and the views.
 */
public class Constants {
    /** Speed script handed over by the native library (its answer data holding "function"). */
    public static String jsCode = "";
    /** "js" once the native library reports a web-game engine (codes 6/7). */
    public static String platForm = "";
    /** Theme colour as hex without '#'. */
    public static String theme = "3176ff";
}
