package data;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file names in the asset folders zippers/, rows/ and wallpapers/, sorted by name.
 */
public class AssetLists {

    static List<String> list(Context context, String folder) {
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            return new ArrayList<>(Arrays.asList(names));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public static List<String> getZippers(Context context) {
        return list(context, "zippers");
    }

    /**
     * With withFolder true each name is given as "rows/name".
     */
    public static List<String> getRows(Context context, boolean withFolder) {
        List<String> rows = list(context, "rows");
        return withFolder ? inFolder("rows/", rows) : rows;
    }

    /**
     * Each name given as folder + name.
     */
    public static List<String> inFolder(String folder, List<String> names) {
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(folder + name);
        }
        return paths;
    }

    public static List<String> getWallpapers(Context context) {
        return list(context, "wallpapers");
    }
}
