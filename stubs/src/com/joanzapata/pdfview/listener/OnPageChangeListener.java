/*
 * Stand-in for android-pdfview's page listener (com.joanzapata.pdfview), which is not on Maven
 * Central: only the member the app calls.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

	/** page is 1-based; pageCount is the number of pages of the loaded document. */
	void onPageChanged(int page, int pageCount);
}
