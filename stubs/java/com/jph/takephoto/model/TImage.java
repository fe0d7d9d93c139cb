// Stand-in for TakePhoto's model (not served by any registry): written from this project's call
// sites. One picked or taken picture: its original file and, if it was compressed, the smaller copy.
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
