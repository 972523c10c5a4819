package lockscreen.zipper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Starts the app on its host, Robolectric: launches MainActivity as the system would and saves the
 * screen to target/home.png; then turns the lock on and the screen off, and saves the lock screen
 * to target/lockscreen.png and, with the zipper pulled half way, target/lockscreen-open.png.
 * Run with: mvn test -Dtest=Start
 */
public class Start extends AppTest {

    static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }

    @Test
    public void start() throws Exception {
        MainActivity home = home();
        settle();
        save(home.getWindow().getDecorView(), "home");
        LockScreenService lockScreen = LockScreenTest.lockScreen();
        save(lockScreen.rootView, "lockscreen");
        LockScreenTest.drag(lockScreen.zipper, 0.4f);
        save(lockScreen.rootView, "lockscreen-open");
    }
}
