package com.welvonex.voyage_app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=Start; the name keeps it out of the normal test
 * run): starts the event server stand-in on a free loopback port, opens the launcher in
 * Robolectric, prints what the screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("event server stand-in: " + StubServer.get().baseUrl());
		Activity launcher = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		System.out.println("screen: " + launcher.getClass().getSimpleName());
		View decor = launcher.getWindow().getDecorView();
		print(decor);
		Bitmap png = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(png));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start.png");
	}

	/** Prints the visible text views (labels, fields, buttons) in screen order. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			boolean empty = view instanceof EditText && text.getText().length() == 0;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (empty ? "[" + text.getHint() + "]" : text.getText()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
