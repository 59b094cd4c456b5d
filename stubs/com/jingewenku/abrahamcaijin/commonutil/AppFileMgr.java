/* Stand-in for CommonUtil (com.jingewenku.abrahamcaijin.commonutil), written from this app's calls: closing streams. */
package com.jingewenku.abrahamcaijin.commonutil;

import java.io.Closeable;
import java.io.IOException;

public class AppFileMgr {

    /** Closes each non-null argument; a failure to close is printed, not thrown. */
    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
