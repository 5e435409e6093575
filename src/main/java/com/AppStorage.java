/*
 * A static holder; musicDir stays null until the activity's onCreate sets it.
 */
package com;

import java.io.File;

public final class AppStorage {
    /**
     * The app's own folder, set once when the app starts; the picked music and the mixes are kept
     * here.
     */
    public static File musicDir;
}
