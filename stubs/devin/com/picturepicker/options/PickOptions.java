// Stand-in for PicturePicker's PickOptions (devin.com.picturepicker, not served): how to pick. Only one picture
// is handed back; "just take photo" opens the camera, otherwise Android's picture chooser is offered. The other
// options concern the library's own gallery screen, which Android's chooser replaces.
package devin.com.picturepicker.options;

import java.io.Serializable;

public class PickOptions implements Serializable {
    public final boolean justTakePhoto;

    private PickOptions(boolean justTakePhoto) {
        this.justTakePhoto = justTakePhoto;
    }

    public static class Builder {
        private boolean justTakePhoto;

        public Builder setJustTakePhoto(boolean justTakePhoto) {
            this.justTakePhoto = justTakePhoto;
            return this;
        }

        public Builder setMultiMode(boolean multiMode) {
            return this;
        }

        public Builder setPickMaxCount(int count) {
            return this;
        }

        public Builder setCanPreviewImg(boolean canPreview) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setSelectGif(boolean selectGif) {
            return this;
        }

        public PickOptions build() {
            return new PickOptions(justTakePhoto);
        }
    }
}
