package com.pelladex.videosupport;

import com.pelladex.videosupport.editingsupport.IDescriptor;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

// SKELETON (signatures only) - to be implemented
public class ATableBuilder<T> {
	public static <T> ATableBuilder<T> get(Composite parent, IDescriptor<T> descriptor, Object unused, Class<T> type) { throw new UnsupportedOperationException(); }
	public static <T> ATableBuilder<T> get(TableViewer viewer, Supplier<String> filter, Consumer<T> onEdit, Class<T> type, Object unused) { throw new UnsupportedOperationException(); }
	public TableViewer init() { throw new UnsupportedOperationException(); }
}
