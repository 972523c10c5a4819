/*
 * Shows each id as raw text in a one-line list row. The tapped position indexes the same array the
 * adapter was given, so the row and the id opened always match.
 */
package lockscreen.zipper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bestzippers.diamond.zipper.hd.R;

/**
 * More themes: each store id in the moreApps array opens its store page.
 */
public class moreZippersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_zippers);
        final String[] ids = getResources().getStringArray(R.array.moreApps);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ids));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ids is final so the listener can read it, and position indexes it directly.
                MainActivity.openInPlayStore(ids[position], moreZippersActivity.this);
            }
        });
    }
}
