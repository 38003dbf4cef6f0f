// Stand-in for PicturePicker's PicturePicker (devin.com.picturepicker, not served): starts picking (camera or
// Android's picture chooser, see PicturePickActivity); the result comes back to the caller's onActivityResult
// under "extra_result_pick_pictures" as a list of PictureItem. The language provider picks the crop screen's words.
package devin.com.picturepicker.pick;

import android.app.Activity;
import android.content.Intent;

import java.util.Locale;

import devin.com.picturepicker.activity.PicturePickActivity;
import devin.com.picturepicker.options.PickOptions;

public class PicturePicker {
    private static final PicturePicker INSTANCE = new PicturePicker();
    private LanguageProvider languageProvider;

    public static PicturePicker getInstance() {
        return INSTANCE;
    }

    public void setLanguageProvider(LanguageProvider provider) {
        languageProvider = provider;
    }

    /** Whether the screens should speak Chinese (the default when no provider is set). */
    public boolean isChinese() {
        Locale locale = languageProvider == null ? null : languageProvider.provideLocale();
        return locale == null || "zh".equals(locale.getLanguage());
    }

    public void startPickPicture(Activity activity, int requestCode, PickOptions options) {
        activity.startActivityForResult(new Intent(activity, PicturePickActivity.class)
                .putExtra(PicturePickActivity.EXTRA_OPTIONS, options), requestCode);
    }

    public interface LanguageProvider {
        Locale provideLocale();
    }
}
