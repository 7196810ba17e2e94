/*
 * A hand-drawn table View: onDraw paints the headers, then the held rows from topPosition down,
 * and onTouchEvent turns gestures into sideways scroll, row scroll or taps. A screen calls
 * setHeaders, setLockedColumn and initLayout once, then setStartPosition, setData and updateTable
 * for each reply, with pageDown or pageUp afterwards to trim. rows covers list positions
 * firstPosition to getLastPosition, and selectedIndex indexes into that window. The hosting
 * Context must be a WindowsManager, because taps and page scrolls cast it.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.WindowsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The trade table: the headers over the rows it holds, each cell in its colour, the locked column
 * fixed while the others scroll sideways. It holds a window of a longer list: the rows from
 * getFirstPosition on, of setTotalCount's rows in all. A tap selects a row and a tap on the selected row
 * asks the screen for its detail; scrolling past the last or the first row asks the screen for the
 * next (3) or the previous (2) page.
 */
public class TableLayoutTrade extends View {
	/** The most rows the table keeps once a later or earlier page has come. */
	private static final int MAX_ROWS = 50;
	/**
	 * Static, so startLoading on one table and stopLoading affect every table in the process;
	 * while set, onDraw shows the loading note instead of the empty text.
	 */
	private static boolean loading;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fixed in pixels at construction from 32 and 8 dp, for example 64 and 16 at a density of 2.
	 */
	private final int rowHeight;
	private final int padding;
	private String[] headers = new String[0];
	private int lockedColumn;
	/**
	 * Widths only grow, since fitColumns keeps the widest cell seen; only initLayout starts them
	 * again.
	 */
	private int[] columnWidths = new int[0];
	/**
	 * rows and rowColors are parallel, one colour array per row, and every method changes them
	 * together.
	 */
	private final List<String[]> rows = new ArrayList<String[]>();
	private final List<int[]> rowColors = new ArrayList<int[]>();
	private int firstPosition;
	private int totalCount;
	/**
	 * An index into rows, or -1 for none; every updateTable clears it because indexes shift when
	 * rows are joined.
	 */
	private int selectedIndex = -1;
	/** The list position of the top visible row. */
	private int topPosition;
	/**
	 * Pixels, kept between 0 and the total column width minus the view's width, and 0 when the
	 * columns fit.
	 */
	private int scrollX;
	private String emptyText;
	/**
	 * The page waiting for updateTable: its list position plus its cells and colours, indexed
	 * alike.
	 */
	private int startPosition;
	private String[][] pageData = new String[0][];
	private int[][] pageColors = new int[0][];
	/**
	 * downX and downY mark where the touch began, for the tap and row-scroll tests; lastX is the
	 * previous move's x, used for sideways scroll.
	 */
	private float downX;
	private float downY;
	private float lastX;

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(16 * density);
		rowHeight = (int) (32 * density);
		padding = (int) (8 * density);
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	/** Drops the rows held, the selection and the empty text. */
	public void resetData() {
		// Headers, column widths and scroll survive, and so does a page passed to setData, which
		// the next updateTable still uses.
		rows.clear();
		rowColors.clear();
		firstPosition = 0;
		topPosition = 0;
		totalCount = 0;
		selectedIndex = -1;
		emptyText = null;
		invalidate();
	}

	/** The column under this header stays fixed while the others scroll. */
	public void setLockedColumn(String header) {
		// An unknown header gives -1, which becomes column 0; it searches the current headers, so
		// call it after setHeaders.
		lockedColumn = Math.max(0, Arrays.asList(headers).indexOf(header));
	}

	/** Sizes the columns to their headers. */
	public void initLayout() {
		// A fresh array, so earlier widths are lost; it needs headers set first, and row cells
		// widen the columns later in updateTable.
		columnWidths = new int[headers.length];
		fitColumns(headers);
	}

	public void startLoading() {
		loading = true;
		invalidate();
	}

	public static void stopLoading() {
		loading = false;
	}

	public void setEmptyText(String text) {
		emptyText = text;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	/** The table shows the cells of setData by column, so it needs no keys of its own. */
	public void setFieldKeys(String[] fieldKeys) {
	}

	/**
	 * Held by reference until updateTable copies the rows in; every data row needs a colour row
	 * long enough for each column drawn.
	 */
	public void setData(String[][] data, int[][] colors) {
		pageData = data;
		pageColors = colors;
	}

	/**
	 * Places the page given by setStartPosition and setData among the rows held: joined to them
	 * where it touches or overlaps them, in their place where it does not.
	 */
	public void updateTable() {
		int end = startPosition + pageData.length;
		// A page that neither touches nor overlaps the held rows replaces them, and the view jumps
		// to it. Holding positions 0 to 19, a page at 20 joins them but a page at 21 replaces
		// them.
		if (rows.isEmpty() || startPosition > firstPosition + rows.size() || end < firstPosition) {
			rows.clear();
			rowColors.clear();
			firstPosition = startPosition;
			topPosition = startPosition;
		}
		// The new window is the union of both: holding 20 to 39, a 20-row page at 10 gives from 10
		// and to 40.
		int from = Math.min(firstPosition, startPosition);
		int to = Math.max(firstPosition + rows.size(), end);
		List<String[]> data = new ArrayList<String[]>();
		List<int[]> colors = new ArrayList<int[]>();
		for (int position = from; position < to; position++) {
			// Every position in the range is covered, since a gap was cleared above; where the
			// page and the held rows overlap, the page's cells win.
			boolean inPage = position >= startPosition && position < end;
			data.add(inPage ? pageData[position - startPosition] : rows.get(position - firstPosition));
			colors.add(inPage ? pageColors[position - startPosition] : rowColors.get(position - firstPosition));
		}
		rows.clear();
		rows.addAll(data);
		rowColors.clear();
		rowColors.addAll(colors);
		// topPosition is a list position, so after joining the view still shows the same rows even
		// though their indexes moved.
		firstPosition = from;
		selectedIndex = -1;
		// Only the new page can widen the columns.
		for (String[] row : pageData) {
			fitColumns(row);
		}
		invalidate();
	}

	/** After a later page: keeps the last MAX_ROWS rows. */
	public void pageDown() {
		// Drops rows from the front and advances firstPosition so positions stay right: 60 rows
		// from 0 become 50 rows from 10, and topIndex clamps a top that fell off.
		while (rows.size() > MAX_ROWS) {
			rows.remove(0);
			rowColors.remove(0);
			firstPosition++;
		}
		invalidate();
	}

	/** After an earlier page: keeps the first MAX_ROWS rows. */
	public void pageUp() {
		// Drops rows from the end, so firstPosition stays and hasMore can become true again.
		while (rows.size() > MAX_ROWS) {
			rows.remove(rows.size() - 1);
			rowColors.remove(rowColors.size() - 1);
		}
		invalidate();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public List<String[]> getRows() {
		// The live list, so a caller that changes it must keep it the same length as rowColors.
		return rows;
	}

	public int getFirstPosition() {
		return firstPosition;
	}

	public int getLastPosition() {
		// With no rows this is firstPosition - 1.
		return firstPosition + rows.size() - 1;
	}

	/** Whether the list goes on past the last row held. */
	public boolean hasMore() {
		// Stays false until setTotalCount gives a count past the rows held.
		return firstPosition + rows.size() < totalCount;
	}

	private void fitColumns(String[] cells) {
		for (int i = 0; i < cells.length && i < columnWidths.length; i++) {
			// A null cell is measured as "-", matching what drawCell prints; cells past the header
			// count are ignored.
			int width = (int) paint.measureText(cells[i] == null ? "-" : cells[i]) + 2 * padding;
			columnWidths[i] = Math.max(columnWidths[i], width);
		}
	}

	private int topIndex() {
		// Turns topPosition into an index clamped to 0 through size - 1, which gives 0 for an
		// empty table.
		return Math.max(0, Math.min(topPosition - firstPosition, rows.size() - 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFF101820);
		drawRow(canvas, headers, null, 0, 0xFF3A4654);
		String note = loading ? "正在加载..." : rows.isEmpty() ? emptyText : null;
		if (note != null) {
			paint.setColor(0xFFE6E6E6);
			canvas.drawText(note, padding, rowHeight * 1.7f, paint);
		}
		int top = rowHeight;
		// Drawing stops at the bottom edge, so only the visible slice from topIndex is painted.
		for (int i = topIndex(); i < rows.size() && top < getHeight(); i++, top += rowHeight) {
			drawRow(canvas, rows.get(i), rowColors.get(i), top, i == selectedIndex ? 0xFF2F6DB5 : 0xFF101820);
		}
	}

	/** The scrolling columns first, then the locked one over them at the left edge. */
	private void drawRow(Canvas canvas, String[] cells, int[] colors, int top, int background) {
		paint.setColor(background);
		canvas.drawRect(0, top, getWidth(), top + rowHeight, paint);
		int lockedWidth = lockedColumn < columnWidths.length ? columnWidths[lockedColumn] : 0;
		// Scrolling columns start right of the locked column and move left by scrollX; the locked
		// cell is painted last over its own background, so scrolled cells pass under it.
		int x = lockedWidth - scrollX;
		for (int i = 0; i < cells.length && i < columnWidths.length; i++) {
			if (i != lockedColumn) {
				drawCell(canvas, cells[i], colors, i, x, top);
				x += columnWidths[i];
			}
		}
		if (lockedColumn < cells.length) {
			paint.setColor(background);
			canvas.drawRect(0, top, lockedWidth, top + rowHeight, paint);
			drawCell(canvas, cells[lockedColumn], colors, lockedColumn, 0, top);
		}
	}

	private void drawCell(Canvas canvas, String text, int[] colors, int column, int x, int top) {
		// A null colours array, as for the header row, paints every cell in one colour.
		paint.setColor(colors == null ? 0xFFFFFFFF : colors[column]);
		canvas.drawText(text == null ? "-" : text, x + padding, top + rowHeight * 0.7f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int width = 0;
			for (int columnWidth : columnWidths) {
				width += columnWidth;
			}
			// A finger moving left raises scrollX, clamped so the last column's right edge can
			// reach the view's edge and no further: 800 px of columns in a 480 px view allow 0 to
			// 320.
			scrollX = (int) Math.max(0, Math.min(scrollX + lastX - event.getX(), width - getWidth()));
			lastX = event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - downY;
			// A vertical move of at least one row scrolls by whole rows, upward meaning later
			// rows: a 100 px upward drag with 32 px rows scrolls forward 3.
			if (Math.abs(dy) >= rowHeight) {
				scrollRows((int) (-dy / rowHeight));
			} else if (Math.abs(event.getX() - downX) < rowHeight) {
				tap(event.getY());
			}
			break;
		}
		// Claiming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	private void tap(float y) {
		// The header takes the first row slot, hence the -1: with 32 px rows and topIndex 5, a tap
		// at y 70 hits index 5 + 2 - 1 = 6.
		int index = topIndex() + (int) (y / rowHeight) - 1;
		if (y < rowHeight || index >= rows.size()) {
			return;
		}
		// A second tap on the selected row asks the screen for the detail and keeps the selection.
		if (index == selectedIndex) {
			((WindowsManager) getContext()).showDetail();
		} else {
			selectedIndex = index;
			invalidate();
		}
	}

	private void scrollRows(int delta) {
		// Data rows that fit under the header, at least 1: a 320 px view with 32 px rows shows 9.
		int visible = Math.max(1, getHeight() / rowHeight - 1);
		int top = topIndex() + delta;
		WindowsManager screen = (WindowsManager) getContext();
		// Scrolling past the end pins the last rows to the bottom and asks for the next page,
		// whether or not hasMore is true.
		if (delta > 0 && top + visible > rows.size()) {
			top = Math.max(0, rows.size() - visible);
			screen.onPageChange(3);
		} else if (delta < 0 && top < 0) {
			top = 0;
			screen.onPageChange(2);
		}
		topPosition = firstPosition + top;
		invalidate();
	}
}
