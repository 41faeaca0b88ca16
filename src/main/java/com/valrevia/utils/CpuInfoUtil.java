/*
 * Classifies the CPU vendor by scanning /proc/cpuinfo, returning "dimensity", "kirin" or
 * "unknown".
 */
package com.valrevia.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfoUtil {

    public static String getCpuInfo(){
        // 读取CPU信息的文件
        String CPUFILE = "/proc/cpuinfo";

        try(BufferedReader br = new BufferedReader(new FileReader(CPUFILE))){
                String line;
                // The first matching line decides the result; within a line, "mediatek" is checked
                // before "kirin".
                while ((line = br.readLine()) != null) {
                    if(line.toLowerCase().contains("mediatek")){
                        return "dimensity";
                    }
                    if(line.toLowerCase().contains("kirin")){
                        return "kirin";
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        // Reached when no line matches or the file cannot be read.
        return "unknown";
    }
}
