/*
 * Runs the StartScreen class through JUnitCore with preinstrumented Android jars turned off,
 * prints each failure's trace and exits with 0 on success or 1 otherwise.
 */
package com.example.u6u.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: runs StartScreen in Robolectric (the host) and exits.
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.example.u6u.host.Start [-Du6u.login=member|adviser]
 */
public class Start {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(StartScreen.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
