/*
 * Helpers shared by parts. The error dialog shows the exception's message or, lacking one, the
 * exception text. The wait cursor is set on every shell of the current display. Table column
 * widths are saved and restored by column index in the given preferences.
 */
package com.pelladex.videosupport;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Base of the parts: error dialog, busy cursor and the column widths kept in the part's preferences.
 */
public abstract class APart {

	public void showErrMsg(Throwable e, Control control) {
		String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		// A disposed or null control leaves the dialog without a parent shell.
		Shell shell = control != null && !control.isDisposed() ? control.getShell() : null;
		MessageDialog.openError(shell, "Errore", msg);
	}

	public void setBusy() {
		setCursor(SWT.CURSOR_WAIT);
	}

	public void setIdle() {
		setCursor(SWT.NONE);
	}

	private void setCursor(int cursorId) {
		Display display = Display.getCurrent();
		// Off the UI thread there is no current display, and the call does nothing.
		if (display == null) {
			return;
		}
		// SWT.NONE maps to a null cursor, which puts back each shell's default.
		Cursor cursor = cursorId == SWT.NONE ? null : display.getSystemCursor(cursorId);
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed()) {
				shell.setCursor(cursor);
			}
		}
	}

	public void storeLayout(TableViewer viewer, IEclipsePreferences prefs) {
		TableColumn[] columns = viewer.getTable().getColumns();
		for (int i = 0; i < columns.length; i++) {
			// Keys follow creation order, e.g. col.0.width, col.1.width, so a width stays with its
			// column even after the column is moved.
			prefs.putInt(key(i), columns[i].getWidth());
		}
	}

	public void restoreLayout(TableViewer viewer, IEclipsePreferences prefs) {
		Composite parent = viewer.getTable().getParent();
		TableColumn[] columns = viewer.getTable().getColumns();
		for (int i = 0; i < columns.length; i++) {
			int width = prefs.getInt(key(i), -1);
			// -1 marks a column never stored; it keeps its current width.
			if (width < 0) {
				continue;
			}
			// A TableColumnLayout would put back its own widths on the next layout.
			if (parent.getLayout() instanceof TableColumnLayout tl) {
				tl.setColumnData(columns[i], new ColumnPixelData(width, true));
			}
			columns[i].setWidth(width);
		}
		parent.layout();
	}

	private static String key(int column) {
		return "col." + column + ".width";
	}
}
