/*
 * Resolves resource names to URLs or relative paths below one of two root packages: an application
 * root that callers may change (initially the classpath root) and a fixed common root. Each root
 * lazily caches its URL. The class loader is asked first, with a file URL below the Java source
 * path as fallback. Changing a root or that path clears the affected caches.
 */
package de.selvodor.tools;

import de.selvodor.tools.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper to find resources by using their relative path names inside the <code>resources</code> folder
 * in the package hierarchy.<br/>
 * <em>Note</em>: <code>ResourceFinder</code> is thread safe, i.e. although setting the resources root package or the path to
 * the java root package may interfere, it should be OK to query the resource URLs from different threads.
 */
public class ResourceFinder {

	private static Logger logger = Logger.getRootLogger();


	public static enum Folder { APP, COMMON }

	/**
	 * Holds a root package and its lazily resolved URL; setting the package clears the URL so it
	 * is resolved again.
	 */
	private static class ResourcesFolder {
		private String rootPackage;
		private URL rootURL;

		private ResourcesFolder(String rootPackage) {
			setRootPackage(rootPackage);
		}

		private void setRootPackage(final String rootPackage) {
			this.rootPackage = rootPackage;
			resetURL();
		}

		private void resetURL() {
			rootURL = null;
		}
	}


	private ResourcesFolder[] resourcesFolders;
	private String pathToJavaRootPackage;


	public ResourceFinder() {
		// One slot per Folder constant, indexed by ordinal.
		this.resourcesFolders = new ResourcesFolder[Folder.values().length];
		this.resourcesFolders[Folder.APP.ordinal()] = new ResourcesFolder("");
		this.resourcesFolders[Folder.COMMON.ordinal()] = new ResourcesFolder("de/selvodor/tools/resources");
		this.pathToJavaRootPackage = "src";
	}


	public ResourceFinder(String rootPackage) {
		this();
		setResourcesRootPackage(rootPackage);
	}


	public ResourceFinder(String rootPackage, String javaRootPackagePath) {
		this();
		setResourcesRootPackage(rootPackage);
		setPathToJavaRootPackage(javaRootPackagePath);
	}


	public synchronized void setPathToJavaRootPackage(String pathToJavaRootPackage) {
		this.pathToJavaRootPackage = pathToJavaRootPackage;
		// The fallback URL of every folder depends on this path, so all cached URLs are cleared.
		for (ResourcesFolder folder : this.resourcesFolders) {
			folder.resetURL();
		}
		logger.debug("Path to java root package set as " + pathToJavaRootPackage + ".");
	}


	public synchronized String getPathToJavaRootPackage() {
		return this.pathToJavaRootPackage;
	}


	public synchronized void setResourcesRootPackage(String rootPackage) {
		// Only the APP folder changes; the COMMON root and its cached URL stay as they are.
		this.resourcesFolders[Folder.APP.ordinal()].setRootPackage(rootPackage);
		logger.debug("Resources root package set as " + rootPackage + ".");
	}


	public synchronized String getResourcesRootPackage() {
		return this.resourcesFolders[Folder.APP.ordinal()].rootPackage;
	}


	public URL getURLToResources() {
		return /* sync */ getURLToResources(this.resourcesFolders[Folder.APP.ordinal()]);
	}


	/**
	 * Synchronized so that the check and the filling of the cached URL happen together.
	 */
	private synchronized URL getURLToResources(ResourcesFolder folder) {
		if (null == folder.rootURL) {
			folder.rootURL = getClass().getResource("/" + folder.rootPackage);
			logger.debug("URL for resource root " + folder.rootPackage + " found was " + folder.rootURL);
		}

		if (null == folder.rootURL) {
			try {
				// For example, path "src" and root "de/selvodor/tools/resources" give
				// "file:src/de/selvodor/tools/resources"; if the URL is malformed, rootURL stays
				// null and the next call tries again.
				folder.rootURL = new URL("file:" + this.pathToJavaRootPackage + "/" + folder.rootPackage);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			logger.debug("URL for resource root " + folder.rootPackage + " assumed as " + folder.rootURL);
		}

		return folder.rootURL;
	}


	public URL getURLToResource(String resourceName) {
		return this.getURLToResource(resourceName, Folder.APP);
	}


	public URL getURLToResource(String resourceName, Folder folder) {
		final URL urlToResources = /* sync */ getURLToResources(this.resourcesFolders[folder.ordinal()]);
		URL resourceURL = null;

		try {
			resourceURL = new URL(urlToResources.toString() + "/" + resourceName);
		} catch (MalformedURLException e) {
			// On a malformed URL the warning is logged and null is returned.
			logger.warn("", e);
		}

		return resourceURL;
	}


	/**
	 * Builds the path from the package alone, with no URL lookup: COMMON and "a.png" give
	 * "de/selvodor/tools/resources/a.png".
	 */
	public String getRelativePathToResource(String resourceName, Folder folder) {
		String rootPackage = this.resourcesFolders[folder.ordinal()].rootPackage;
		return rootPackage + "/" + resourceName;
	}


} // ResourceFinder
