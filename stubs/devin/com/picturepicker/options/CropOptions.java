// Stand-in for PicturePicker's CropOptions (devin.com.picturepicker, not served): the crop frame's size and shape
// on screen, the size of the picture written, and whether a round frame still saves the whole square.
package devin.com.picturepicker.options;

import java.io.Serializable;

import devin.com.picturepicker.view.CropImageView;

public class CropOptions implements Serializable {
    public final int outPutX, outPutY, focusWidth, focusHeight;
    public final CropImageView.Style style;
    public final boolean saveRectangle;

    private CropOptions(Builder b) {
        outPutX = b.outPutX;
        outPutY = b.outPutY;
        focusWidth = b.focusWidth;
        focusHeight = b.focusHeight;
        style = b.style;
        saveRectangle = b.saveRectangle;
    }

    public static class Builder {
        private int outPutX, outPutY, focusWidth, focusHeight;
        private CropImageView.Style style;
        private boolean saveRectangle;

        public Builder setOutPutX(int outPutX) {
            this.outPutX = outPutX;
            return this;
        }

        public Builder setOutPutY(int outPutY) {
            this.outPutY = outPutY;
            return this;
        }

        public Builder setFocusWidth(int focusWidth) {
            this.focusWidth = focusWidth;
            return this;
        }

        public Builder setFocusHeight(int focusHeight) {
            this.focusHeight = focusHeight;
            return this;
        }

        public Builder setStyle(CropImageView.Style style) {
            this.style = style;
            return this;
        }

        public Builder setSaveRectangle(boolean saveRectangle) {
            this.saveRectangle = saveRectangle;
            return this;
        }

        public CropOptions build() {
            return new CropOptions(this);
        }
    }
}
