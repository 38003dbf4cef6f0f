// Stand-in for PicturePicker's PictureItem (devin.com.picturepicker, not served): one picked picture, by file path.
package devin.com.picturepicker.javabean;

import java.io.Serializable;

public class PictureItem implements Serializable {
    public String pictureAbsPath;

    public PictureItem(String pictureAbsPath) {
        this.pictureAbsPath = pictureAbsPath;
    }
}
