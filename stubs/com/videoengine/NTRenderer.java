// Stand-in for com.videoengine.NTRenderer (DaNiu SmartPlayer SDK, not served by any registry): a plain
// SurfaceView to render into.
package com.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class NTRenderer {
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }
}
