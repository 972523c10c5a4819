/*
 * Fills a grid with image assets, each loaded by Glide from its asset URI at a fixed row height,
 * and on a tap writes the tapped position as text under the key from the "pref" extra and closes.
 * Subclasses swap the list by overriding assetPaths and can run steps before the index is stored
 * by overriding choose.
 */
package lockscreen.zipper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import c.PrefsStore;

import com.bestzippers.diamond.zipper.hd.R;
import com.bumptech.glide.Glide;

import data.AssetLists;

import java.util.List;

/**
 * Shows the zippers or, with zipperMode false, the rows in a grid, and stores the index tapped
 * under the key in the "pref" extra.
 */
public class ItemChooserActivity extends AppCompatActivity {

    /**
     * Set by MainActivity together with the "pref" extra.
     */
    public static boolean zipperMode = true;

    /**
     * The asset paths of the images to choose from.
     */
    List<String> assetPaths() {
        // Zipper names get their folder prefix here, while getRows adds it itself when withFolder
        // is true; either way each entry is a path from the assets root, in the sorted order that
        // AssetLists returns.
        return zipperMode ? AssetLists.inFolder("zippers/", AssetLists.getZippers(this)) : AssetLists.getRows(this, true);
    }

    void choose(int index) {
        // Kept as text because PrefsStore stores only strings; getInt parses it back, so a tap on
        // the third item stores "2".
        PrefsStore.putString(getIntent().getStringExtra("pref"), "" + index, this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);
        // 160 density-independent pixels turned into pixels, for example 320 at density 2.
        final int itemHeight = (int) (160 * getResources().getDisplayMetrics().density);
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, assetPaths()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused as it is; its layout params and image are set again
                // below.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                Glide.with(image).load("file:///android_asset/" + getItem(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
            }
        });
    }
}
