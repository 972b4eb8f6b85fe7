/*
 * Shows an information dialog whose text includes the version of the OSGi bundle that loaded this
 * handler class.
 */
package com.pelladex.scheduling.failures.handlers;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

public class AboutHandler
{
	@Execute
	public void execute(Shell shell)
	{
		
		// The version is read from the running bundle, so it always matches the deployed build.
		Version version = FrameworkUtil.getBundle(this.getClass()).getVersion();
		MessageDialog.openInformation(shell,"About", "App Gestione Guasti " + version.toString());
	}
	

}
