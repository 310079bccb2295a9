/*
 * Runs the app's start path outside the test suite and reports what it shows. After the setup
 * call, StartupTest.start runs the splash. The started service is printed, and then the activity
 * the splash asked for is built by reflection from its intent's component. Its visible text is
 * printed depth-first, and the decor view is drawn into a bitmap saved as a PNG. NATIVE graphics
 * mode makes Robolectric draw real pixels, so the screenshot is more than blank.
 */
package com.belnovia.flightview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the replacement servers, launches the launcher activity,
 * lets the splash hand over, prints the screen that opened with its visible text and writes a
 * screenshot of it to target/start-screen.png. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Replacements.setUp();
		ShadowApplication app = StartupTest.start();
		Intent service = app.getNextStartedService();
		// The splash does not always start a service, so "none" is printed when there is none.
		System.out.println("Service started: " + (service == null ? "none" : service.getComponent().getClassName()));

		Intent next = app.getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		System.out.println("Screen opened: " + screen.getSimpleName());
		View root = activity.getWindow().getDecorView();
		printText(root);

		// The bitmap matches the decor view's size after setup. A zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless; the quality argument does not change its output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Walks the view tree depth-first. A hidden view returns early, so its whole subtree is
	 * skipped. Any TextView subclass counts, such as buttons and edit fields, and its class name
	 * is printed with it. The hint is printed only when the text is empty.
	 */
	private static void printText(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
			} else if (hint != null) {
				System.out.println("  " + view.getClass().getSimpleName() + " (hint): " + hint);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printText(group.getChildAt(i));
			}
		}
	}
}
