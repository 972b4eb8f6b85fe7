package com.pelladex.videosupport;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Control;

// SKELETON (signatures only) - to be implemented
public abstract class APart {
	public void showErrMsg(Throwable e, Control control) { throw new UnsupportedOperationException(); }
	public void setBusy() { throw new UnsupportedOperationException(); }
	public void setIdle() { throw new UnsupportedOperationException(); }
	public void storeLayout(TableViewer viewer, IEclipsePreferences prefs) { throw new UnsupportedOperationException(); }
	public void restoreLayout(TableViewer viewer, IEclipsePreferences prefs) { throw new UnsupportedOperationException(); }
}
