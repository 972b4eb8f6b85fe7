package com.pelladex.emitters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import fr.opensagres.xdocreport.converter.ConverterRegistry;
import fr.opensagres.xdocreport.converter.ConverterTypeTo;
import fr.opensagres.xdocreport.converter.ConverterTypeVia;
import fr.opensagres.xdocreport.converter.IConverter;
import fr.opensagres.xdocreport.converter.Options;
import fr.opensagres.xdocreport.core.XDocReportException;
import fr.opensagres.xdocreport.core.document.DocumentKind;
import fr.opensagres.xdocreport.document.IXDocReport;
import fr.opensagres.xdocreport.document.registry.XDocReportRegistry;
import fr.opensagres.xdocreport.template.IContext;
import fr.opensagres.xdocreport.template.TemplateEngineKind;

/**
 * IEmitters on XDocReport: Freemarker templates in .docx files, PDF through POI XWPF and iText.
 * The libraries are embedded in this bundle (Bundle-ClassPath).
 */
public class XDocEmitters implements IEmitters {

	private interface Job<R> {
		R run() throws IOException, XDocReportException;
	}

	private interface Writer {
		void write(OutputStream out) throws IOException, XDocReportException;
	}

	@Override
	public Path toDocx(Map<String, Object> context, URL template, String name) {
		return call(() -> {
			IXDocReport report;
			try (InputStream in = template.openStream()) {
				report = XDocReportRegistry.getRegistry().loadReport(in, TemplateEngineKind.Freemarker, false);
			}
			try {
				// a context of its own: the caller's map may be immutable (Map.of) and the engine adds entries
				IContext ctx = report.createContext();
				context.forEach(ctx::put);
				return write(name, ".docx", out -> report.process(ctx, out));
			} finally {
				XDocReportRegistry.getRegistry().unregisterReport(report);
			}
		});
	}

	@Override
	public Path docxToPdf(Path docx, String name) {
		return call(() -> {
			Options options = Options.getFrom(DocumentKind.DOCX).to(ConverterTypeTo.PDF).via(ConverterTypeVia.XWPF);
			IConverter converter = ConverterRegistry.getRegistry().getConverter(options);
			if (converter == null) {
				throw new IllegalStateException("Convertitore DOCX -> PDF non disponibile");
			}
			try (InputStream in = Files.newInputStream(docx)) {
				return write(name, ".pdf", out -> converter.convert(in, out, options));
			}
		});
	}

	/**
	 * A new temporary file name*suffix filled by the writer; removed again when the writer fails.
	 */
	private static Path write(String name, String suffix, Writer writer) throws IOException, XDocReportException {
		Path file = Files.createTempFile(name, suffix);
		try (OutputStream out = Files.newOutputStream(file)) {
			writer.write(out);
			return file;
		} catch (IOException | XDocReportException | RuntimeException e) {
			Files.deleteIfExists(file);
			throw e;
		}
	}

	/**
	 * Runs the job with this bundle's class loader as context loader (the libraries look up their
	 * template engines and converters through META-INF/services) and turns checked failures into
	 * unchecked ones.
	 */
	private static <R> R call(Job<R> job) {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(XDocEmitters.class.getClassLoader());
		try {
			return job.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (XDocReportException e) {
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			thread.setContextClassLoader(previous);
		}
	}
}
