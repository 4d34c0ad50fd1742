/*
 * Starts one sh process, or su when root is asked for, and writes each command to its standard
 * input on its own line, followed by exit. It then reads standard output and standard error in
 * full and waits for the exit value. Any exception, for example when su cannot be started, becomes
 * a result of -1 with null success text and the exception's text as the error.
 */
package org.obsatix.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

/**
 * Runs shell commands, one after another in one shell ("su" when root is asked for).
 */
public class ShellUtils {
    public static class CommandResult {
        /** The shell's exit value; -1 when it could not run. */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommand(Collections.singletonList(command), isRoot);
    }

    public static CommandResult execCommand(List<String> commands, boolean isRoot) {
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            try (DataOutputStream in = new DataOutputStream(process.getOutputStream())) {
                for (String command : commands) {
                    // Commands go out as UTF-8 bytes, while writeBytes is kept for the ASCII
                    // newline and exit, since it keeps only the low byte of each char.
                    in.write(command.getBytes("UTF-8"));
                    in.writeBytes("\n");
                }
                // The trailing exit, with the stream closed after it, ends the shell after the
                // last command, so the reads below reach end of stream.
                in.writeBytes("exit\n");
            }
            String out = read(process, false);
            String err = read(process, true);
            return new CommandResult(process.waitFor(), out, err);
        } catch (Exception e) {
            return new CommandResult(-1, null, e.toString());
        }
    }

    private static String read(Process process, boolean errors) throws java.io.IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                errors ? process.getErrorStream() : process.getInputStream(), "UTF-8"))) {
            // readLine strips the line ends and nothing is put between the lines, so output "a\nb"
            // comes back as "ab".
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line);
            }
        }
        return text.toString();
    }
}
