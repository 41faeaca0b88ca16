package com.valrevia.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LogcatReader {

    private static volatile Process logcatProcess;
    private static Thread logThread;
    private static volatile boolean running = false;

    // 可选：过滤条件（如只过滤你关心的标签）
    private static String filter = null;

    public static void start() {
        if (running) return;
        running = true;

        logThread = new Thread(() -> {
            try {
                int pid = android.os.Process.myPid();
                String cmd = "logcat --pid=" + pid + " -v time";
                Process process = Runtime.getRuntime().exec(cmd);
                logcatProcess = process;
                if (!running) {
                    process.destroy();
                    return;
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while (running && (line = reader.readLine()) != null) {
                    if (filter != null && !line.contains(filter)) continue;
                    LogOverlay.appendColoredLog(line);
                }
            } catch (Exception e) {
                LogOverlay.appendColoredLog("LogcatReader error: " + e.getMessage());
            }
        });
        logThread.start();
    }

    public static void stop() {
        running = false;
        if (logcatProcess != null) {
            logcatProcess.destroy();
            logcatProcess = null;
        }
    }

    public static void setFilter(String keyword) {
        filter = keyword;
    }
}
