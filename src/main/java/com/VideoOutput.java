/*
 * A static holder for the last output path; it stays null until the first successful write.
 */
package com;

public final class VideoOutput {
    /**
     * The path of the last mix written.
     */
    public static String outputPath;

    public static void setOutputPath(String path) {
        outputPath = path;
    }
}
