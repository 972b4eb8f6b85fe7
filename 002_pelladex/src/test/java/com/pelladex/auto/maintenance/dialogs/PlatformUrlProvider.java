/*
 * Lets tests open platform: URLs without an OSGi runtime. Java finds this provider through
 * ServiceLoader, and any other protocol gets null so the usual handler is used.
 */
package com.pelladex.auto.maintenance.dialogs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

/**
 * Outside OSGi: platform:/plugin/&lt;bundle&gt;/&lt;path&gt; URLs read &lt;path&gt; from the test class path
 * (registered in META-INF/services).
 */
public class PlatformUrlProvider extends URLStreamHandlerProvider {

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {
		return !"platform".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				// Drops the /plugin/<bundle>/ prefix and ignores the bundle name:
				// platform:/plugin/x.y/templates/t.docx reads templates/t.docx from the system
				// class path.
				URL resource = ClassLoader.getSystemResource(url.getPath().replaceFirst("^/plugin/[^/]+/", ""));
				if (resource == null) {
					throw new FileNotFoundException(url.toString());
				}
				return resource.openConnection();
			}
		};
	}
}
