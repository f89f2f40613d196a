/*
 * Reads the image file name, title and a source flag from the launching intent and shows the
 * title. It loads the image through the PicassoTrustAll instance only when the flag equals
 * "gallery"; for any other or missing flag the image view keeps its layout content. The back arrow
 * and its layout both close the screen with a slide-out animation.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonex.voyage_app.utility.Constants;
import com.welvonex.voyage_app.utility.PicassoTrustAll;

/**
 * Shows one gallery image full width with its title. Extras: "specificImageName" (the file name),
 * "specificImageTitle" and "Checkflag" ("gallery": the file is in the gallery folder).
 */
public class GalleryDetailActivity extends Activity implements View.OnClickListener {

	Constants constant;
	private ImageView gallery_detail_img, back_img_gallery_detail;
	private LinearLayout back_gallery_detail_layout;
	private TextView gallery_detail_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_detail);

		constant = new Constants();
		String imageName = getIntent().getStringExtra("specificImageName");
		String imageTitle = getIntent().getStringExtra("specificImageTitle");
		String checkFlag = getIntent().getStringExtra("Checkflag");

		back_img_gallery_detail = (ImageView) findViewById(R.id.back_img_gallery_detail);
		back_img_gallery_detail.setOnClickListener(this);
		back_gallery_detail_layout = (LinearLayout) findViewById(R.id.back_gallery_detail_layout);
		back_gallery_detail_layout.setOnClickListener(this);

		gallery_detail_title = (TextView) findViewById(R.id.gallery_detail_title);
		gallery_detail_title.setText(imageTitle);

		gallery_detail_img = (ImageView) findViewById(R.id.gallery_detail_img);
		// The literal is on the left, so a missing flag (null) fails the test instead of throwing.
		if ("gallery".equals(checkFlag)) {
			// The URL is the server base, the gallery folder constant and the file name, joined
			// without separators.
			PicassoTrustAll.getInstance(this)
					.load(constant.WEBSERVICE_URL + constant.GALLERY_IMAGE + imageName)
					.into(gallery_detail_img);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_img_gallery_detail || v == back_gallery_detail_layout) {
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
		}
	}
}
