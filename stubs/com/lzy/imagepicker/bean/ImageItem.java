/*
 * Stand-in for the lzy image picker's ImageItem (not served here): a picture by its file path.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
