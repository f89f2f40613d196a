/*
 * Downloads, on a background task, the document whose URL documentUrl derives from the "path"
 * extra. The file is saved in a "pdf" folder under the app's private files, named after the URL's
 * last path segment. It is then exposed through the app's FileProvider with a read grant and sent
 * to whatever app handles application/pdf. The screen closes once that app starts, and subclasses
 * change only the URL mapping by overriding documentUrl.
 */
package com.welvonex.voyage_app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the PDF at the extra "path" (a full URL): downloads it into the app's files and hands
 * it to a PDF viewer app. The extra "ExhibitorBrochure" marks an exhibitor brochure.
 */
public class PdfViewerActivity extends Activity {

	TextView pdf_status_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_viewer);
		pdf_status_txt = (TextView) findViewById(R.id.pdf_status_txt);

		new DownloadPdf().execute(documentUrl(getIntent().getStringExtra("path")));
	}

	/**
	 * Returns the extra unchanged, so in this class the extra must already be a full URL.
	 */
	protected String documentUrl(String path) {
		return path;
	}

	private class DownloadPdf extends AsyncTask<String, Void, File> {

		@Override
		protected File doInBackground(String... path) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(path[0]).openConnection();
				// Any status other than 200, redirects included, yields null and the failure
				// message.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				File dir = new File(getFilesDir(), "pdf");
				dir.mkdirs();
				// The name is the URL's last segment, for example "a.pdf" from a URL ending in
				// "/docs/a.pdf". A later download of the same name overwrites the earlier file.
				File file = new File(dir, Uri.parse(path[0]).getLastPathSegment());
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				return file;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file) {
			if (file == null) {
				pdf_status_txt.setText("Unable to download the document.");
				return;
			}
			Intent view = new Intent(Intent.ACTION_VIEW);
			// The authority must match a provider declared as the package name plus
			// ".fileprovider", whose paths cover the "pdf" folder under getFilesDir().
			view.setDataAndType(FileProvider.getUriForFile(PdfViewerActivity.this,
					getPackageName() + ".fileprovider", file), "application/pdf");
			// Without this grant the viewer app cannot read the content URI.
			view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(view);
				finish();
			} catch (ActivityNotFoundException e) {
				pdf_status_txt.setText("No app to open PDF files is installed.");
			}
		}
	}
}
