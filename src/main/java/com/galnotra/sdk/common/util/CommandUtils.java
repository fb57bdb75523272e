/*
 * Runs one command through Runtime.exec, collects its standard output line by line, waits for the
 * process to end, and returns the text trimmed. Any exception is logged, and the output read
 * before it is still returned.
 */
package com.galnotra.sdk.common.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Runs a shell command on the device. */
public class CommandUtils {
    /** The command's output, trimmed; "" when it cannot run. */
    public static String execute(String command) {
        StringBuilder out = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            process.waitFor();
        } catch (Exception e) {
            LLog.w("CommandUtils", "execute " + command, e);
        }
        return out.toString().trim();
    }
}
