/*
 * Starts MainActivity through AppTest, runs idle(3000), then draws the window with draw() and
 * writes it as a PNG to target/start.png.
 */
package prinonor.org;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Starts the app in its host, as a phone would, and saves a picture of its window. Not a test:
 * run it with `mvn test -Dtest=Start`.
 */
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        idle(3000);
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Android ignores the quality value 100 for PNG.
            draw(activity).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the app: " + file.getAbsolutePath());
    }
}
