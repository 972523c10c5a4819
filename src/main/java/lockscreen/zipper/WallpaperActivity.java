package lockscreen.zipper;

import c.PrefsStore;

import data.AssetLists;

import java.util.List;

/**
 * Shows the wallpapers and stores the index tapped under the key in the "pref" extra
 * ("wallpaper" or "zipperWallpaper").
 */
public class WallpaperActivity extends ItemChooserActivity {

    @Override
    List<String> assetPaths() {
        return AssetLists.inFolder("wallpapers/", AssetLists.getWallpapers(this));
    }

    /**
     * Also stores "-1" under wallpaperPreview, which the lock screen reads as no preview, so it
     * shows the stored zipper wallpaper.
     */
    @Override
    void choose(int index) {
        PrefsStore.putString("wallpaperPreview", "-1", this);
        super.choose(index);
    }
}
