/*
 * Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview), a PDF renderer that is not on
 * Maven Central. It renders nothing of the document: it is a plain view with the builder chain the
 * app calls. load() reads the file, counts its pages (the "/Type /Page" objects), and reports the
 * current page and the page count through the listener; a horizontal swipe turns the page.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentPage;
	private int pageCount;
	private boolean swipe = true;
	private OnPageChangeListener listener;
	private float downX;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	private void jumpTo(int page) {
		currentPage = Math.max(1, Math.min(page, pageCount));
		// what the page shows, also for accessibility: "n / N"
		setContentDescription(currentPage + " / " + pageCount);
		invalidate();
		if (listener != null) {
			listener.onPageChanged(currentPage, pageCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!swipe || pageCount == 0) {
			return super.onTouchEvent(e);
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			float dx = e.getX() - downX;
			if (Math.abs(dx) > getWidth() / 5f) {
				int next = currentPage + (dx < 0 ? 1 : -1);
				if (next >= 1 && next <= pageCount) {
					jumpTo(next);
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
		if (pageCount > 0) {
			paint.setColor(Color.DKGRAY);
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() / 2f, paint);
		}
	}

	/** The builder the app chains after fromFile(). */
	public class Configurator {
		private final File file;
		private int defaultPage = 1;
		private boolean enableSwipe = true;
		private OnPageChangeListener onPageChangeListener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		/** The minimap is not drawn by this stand-in. */
		public Configurator showMinimap(boolean show) {
			return this;
		}

		public Configurator enableSwipe(boolean enable) {
			enableSwipe = enable;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener l) {
			onPageChangeListener = l;
			return this;
		}

		public void load() {
			String text;
			try {
				text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			int count = 0;
			for (Matcher m = PAGE.matcher(text); m.find();) {
				count++;
			}
			pageCount = count;
			swipe = enableSwipe;
			listener = onPageChangeListener;
			jumpTo(defaultPage);
		}
	}
}
