package com.valrevia.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LogcatViewer {

    private final Activity activity;
    private final TextView logTextView;
    private final ScrollView scrollView;
    private Thread logThread;
    private volatile Process logProcess;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running = false;

    public LogcatViewer(Activity activity, TextView textView, ScrollView scrollView) {
        this.activity = activity;
        this.logTextView = textView;

        this.scrollView = scrollView;
    }

    public void start() {
        if (running) return;
        running = true;

        logThread = new Thread(() -> {
            try {
                String pid = String.valueOf(android.os.Process.myPid());
                Process process = Runtime.getRuntime().exec("logcat --pid=" + pid);
                logProcess = process;
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while (running && (line = reader.readLine()) != null) {
                    final String finalLine = line;
                    uiHandler.post(() -> appendColoredLog(finalLine));
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        logThread.start();
    }

    private void appendColoredLog(String log) {
        int colonIndex = log.indexOf(" ");
        int secondColon = log.indexOf(" ", colonIndex + 1);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (colonIndex > 0 && secondColon > 0) {
            String tag = log.substring(0, secondColon);
            String msg = log.substring(secondColon);

            ssb.append(tag).setSpan(new ForegroundColorSpan(Color.parseColor("#4CAF50")), 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(msg).setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), ssb.length() - msg.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append(log).setSpan(new ForegroundColorSpan(Color.WHITE), 0, log.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        logTextView.append(ssb);
        logTextView.append("\n");

        uiHandler.postDelayed(() -> {
           scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }, 100);
    }

    public void stop() {
        running = false;
        Process process = logProcess;
        if (process != null) {
            process.destroy();
        }
        if (logThread != null) {
            logThread.interrupt();
            logThread = null;
        }
    }
}
