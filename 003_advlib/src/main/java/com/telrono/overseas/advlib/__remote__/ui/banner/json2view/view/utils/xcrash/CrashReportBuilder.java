package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a crash log written by JavaCrashHandler back into the fields of the crash report:
 * the header's "Name: 'value'" lines under their names (e.g. "Crash time"), "pid", "tid",
 * "tname" and "pname" from the thread line, and the sections "exception desc",
 * "java stacktrace" and "foreground" (each a "name:" line followed by text up to a blank line).
 */
public final class CrashReportBuilder {
    private static final Pattern HEADER_LINE = Pattern.compile("^(.+?): '(.*)'$");
    private static final Pattern THREAD_LINE = Pattern.compile("^pid: (\\d+), tid: (\\d+), name: (.*?)\\s+>>> (.*) <<<$");
    private static final String[] SECTIONS = {"exception desc", "java stacktrace", "foreground"};

    private CrashReportBuilder() {
    }

    /**
     * Fields of the Java log, then of the native log if one is given (a field already read from
     * the Java log is kept). A path that is null or unreadable adds nothing.
     */
    public static Map<String, String> buildReport(String javaLogPath, String nativeLogPath) throws IOException {
        Map<String, String> report = new HashMap<>();
        if (javaLogPath != null) {
            parseLog(new File(javaLogPath), report);
        }
        if (nativeLogPath != null) {
            parseLog(new File(nativeLogPath), report);
        }
        return report;
    }

    private static void parseLog(File file, Map<String, String> report) throws IOException {
        if (!file.isFile()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String section = sectionName(line);
                if (section != null) {
                    StringBuilder body = new StringBuilder();
                    String bodyLine;
                    while ((bodyLine = reader.readLine()) != null && !bodyLine.isEmpty()) {
                        body.append(bodyLine).append('\n');
                    }
                    putIfAbsent(report, section, body.toString().trim());
                    continue;
                }
                Matcher thread = THREAD_LINE.matcher(line);
                if (thread.matches()) {
                    putIfAbsent(report, "pid", thread.group(1));
                    putIfAbsent(report, "tid", thread.group(2));
                    putIfAbsent(report, "tname", thread.group(3));
                    putIfAbsent(report, "pname", thread.group(4));
                    continue;
                }
                Matcher header = HEADER_LINE.matcher(line);
                if (header.matches()) {
                    putIfAbsent(report, header.group(1), header.group(2));
                }
            }
        }
    }

    private static String sectionName(String line) {
        for (String section : SECTIONS) {
            if (line.equals(section + ":")) {
                return section;
            }
        }
        return null;
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }
}
