/*
 * Pairs an int pen-type code with an android.graphics.Path; setPath stores the given Path
 * reference, and nothing is checked.
 */
package com.pelvano.library.model.domain;

import android.graphics.Path;

/**
 * 描述：画笔信息，存入画笔的种类与路径
 */

public class PaintInfo {
    int paintType;//画笔的种类
    Path path;

    public int getPaintType() {
        return paintType;
    }

    public void setPaintType(int paintType) {
        this.paintType = paintType;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
