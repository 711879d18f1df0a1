package com.pelvano.library.model.domain;

/**
 * Offsets and zoom rate held as strings. With private fields and only getters, the values can be
 * filled only from outside this class, such as by reflection. Otherwise they read as null.
 */
public class ZoomInfo {
    private String offsetX;
    private String offsetY;
    private String zoomRate;

    public String getOffsetX() {
        return offsetX;
    }

    public String getOffsetY() {
        return offsetY;
    }

    public String getZoomRate() {
        return zoomRate;
    }
}
