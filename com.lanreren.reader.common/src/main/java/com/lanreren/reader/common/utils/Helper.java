package com.lanreren.reader.common.utils;

import com.lanreren.reader.common.api.ReaderProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Helper.
 */
public class Helper {

    /**
     * Hiding constructor.
     */
    protected Helper() {
        // Throwing here keeps the class static-only, even for subclasses that can reach the
        // protected constructor.
        throw new UnsupportedOperationException();
    }

    /**
     * Checks if a process is already running.
     *
     * @param pProcessName name of the process to check
     * @return true if there's an occurrence of pProcessName in the running processes
     * @throws IOException if the tasklist executable couldn't be found in the binary path
     *             or couldn't be run
     */
    public static boolean isRunning(String pProcessName) throws IOException {
        // tasklist exists only on Windows, so other systems fail fast with an unchecked exception.
        String lOS = System.getProperty("os.name").toLowerCase();
        if (!lOS.contains("windows")) {
            throw new UnsupportedOperationException(
                    "isRunning() is available only under windows");
        }

        File lTaskListExe =
                new File(ReaderProperties.getBinaryPath(), "tasklist-5.1.26.exe");
        if (!lTaskListExe.exists()) {
            throw new FileNotFoundException(lTaskListExe.toString());
        }

        // The path is quoted so a binary path with spaces stays one argument. CSV with no header
        // row makes every non-blank line a process record.
        Process lProcess = Runtime.getRuntime().exec(
                "\"" + lTaskListExe.getCanonicalPath() + "\" /fo csv /nh");

        BufferedReader lInput = new BufferedReader(new InputStreamReader(lProcess.getInputStream()));

        String lLine;
        while ((lLine = lInput.readLine()) != null) {
            if (!lLine.trim().equals("")) {
                // CSV line: the process name is the first quoted field
                lLine = lLine.substring(1);
                // Takes the first field up to its closing quote, e.g. "svchost.exe","4",... gives
                // svchost.exe.
                String lProcessName = lLine.substring(0, lLine.indexOf("\""));

                // Whole-name match ignoring case, so a partial name never matches.
                if (lProcessName.compareToIgnoreCase(pProcessName) == 0) {
                    lInput.close();
                    return true;
                }
            }

        }
        lInput.close();
        return false;
    }

    /**
     * @return the location of the LocalAppData folder
     */
    public static String getLocalAppData() {
        String lDataFolder = System.getenv("LOCALAPPDATA");
        // Falls back when the variable is unset or points to a folder that doesn't exist.
        if ((lDataFolder == null) || (!new File(lDataFolder).exists())) {
            // fallback under the user profile
            lDataFolder = System.getenv("USERPROFILE");
            lDataFolder += "\\Local Settings\\Application Data";
        }

        return lDataFolder;
    }
}
