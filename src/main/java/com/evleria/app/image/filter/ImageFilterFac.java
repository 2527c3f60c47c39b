package com.evleria.app.image.filter;

/**
 * Hands out the shared default image filter.
 */
public class ImageFilterFac {

    private static IImageFilter filter;

    public static synchronized IImageFilter getFilter() {
        if (filter == null) {
            filter = new ImageFilterBase();
        }
        return filter;
    }
}
