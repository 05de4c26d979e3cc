// Stand-in for FURenderer of the Zego FaceUnity beauty-filter module (not in any registry; its
// licence, authpack.java, stays as it is and is read by nothing). A plain renderer stand-in.
package com.zego.videofilter.faceunity;

import android.content.Context;

public class FURenderer {

    /**
     * Fetches the beauty model bundle for the renderer. The stand-in renderer loads no bundle, so
     * nothing is fetched.
     */
    public static void tryToDownloadBundleFile(Context context, String url) {
    }
}
