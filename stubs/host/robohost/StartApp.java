// The start command's launcher (stubs/): starts the app as its users do, MainActivity from the
// launcher, in Robolectric with the API stand-in answering its hosts; writes target/splash.png
// while the logo shows, prints what the screen shows once the list has loaded and writes
// target/screen.png, then opens the menu, prints it and writes target/menu.png.
package robohost;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.lornerio.spread.R;
import com.lornerio.spread.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.prepare();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		final ListView list = (ListView) root.findViewById(R.id.listMenu);
		final View logo = root.findViewById(R.id.imgLogoShow);
		Host.waitFor("the splash", () -> logo.getVisibility() == View.VISIBLE);
		System.out.println("== splash: the logo image is shown ==");
		screenshot(root, "target/splash.png");
		Host.waitFor("the recommended list", () -> list.getAdapter() != null && list.getCount() > 1
				&& logo.getVisibility() == View.GONE);
		System.out.println("== 值得玩 ==\n" + Host.texts(root));
		screenshot(root, "target/screen.png");
		root.findViewById(R.id.imgMenu).performClick();
		Host.waitFor("the menu", () -> !"读取中...".equals(Host.texts(root.findViewById(R.id.menu_frame)).trim()));
		System.out.println("== menu ==\n" + Host.texts(root.findViewById(R.id.menu_frame)));
		screenshot(root, "target/menu.png");
	}

	private static void screenshot(View root, String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
