package com.welvonex.voyage_app;

import com.welvonex.voyage_app.utility.Constants;

/**
 * Opens the event document named by the extra "path" (a file name in the server's documents
 * folder, or a full URL) as PdfViewerActivity does.
 */
public class DownloadPDFDetailActivity extends PdfViewerActivity {

	@Override
	protected String documentUrl(String path) {
		return path.startsWith("http") ? path : new Constants().WEBSERVICE_URL + "uploads/events/documents/" + path;
	}
}
