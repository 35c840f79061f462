package com.dranora.dicomservices;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;

/**
 * Starts the separate DICOM sender ("DranoRa -DICOMSENDER" plus the given arguments) as a Java Web
 * Start application: the Web Start launcher runs the sender's JNLP description from the code base
 * (the code base Web Start started us from when none is given).
 */
public abstract class JNLPSenderLaunch {
	/** The sender's JNLP description, beside the program's jar at the code base. */
	public static final String SENDER_JNLP = "DranoRaSender.jnlp";

	/** autoLaunch starts it without the launcher's windows and prompts. */
	public static void launchJNLP(boolean autoLaunch, URL codebase, String[] senderArgs) throws Exception {
		if (codebase == null) {
			codebase = ((BasicService) ServiceManager.lookup("javax.jnlp.BasicService")).getCodeBase();
		}
		List<String> command = new ArrayList<String>();
		command.add("javaws");
		if (autoLaunch) {
			command.add("-headless");
		}
		// the sender shares the viewer's all-users store and preferences, which it finds through these
		for (String property : new String[] {"allusers.dir", "java.util.prefs.userRoot"}) {
			if (System.getProperty(property) != null) {
				command.add("-property");
				command.add(property + "=" + System.getProperty(property));
			}
		}
		command.add("-arg");
		command.add("-DICOMSENDER");
		for (int i = 0; senderArgs != null && i < senderArgs.length; i++) {
			command.add("-arg");
			command.add(senderArgs[i]);
		}
		command.add("-jnlp");
		command.add(new URL(codebase, SENDER_JNLP).toString());
		new ProcessBuilder(command).inheritIO().start();
	}
}
