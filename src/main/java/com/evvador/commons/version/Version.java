package com.evvador.commons.version;

import com.evvador.agentengine.common.tools.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Version {
	private static final Log	logger						= LogFactory.getLog(Version.class);

	public static final String	RCS_ID						= "$Id: Version.java,v 1.1 2013/07/01 13:23:41 user01 Exp $";

	// Jar Manifiest File informations keywords
	public static final String	SPEC_TITLE_KEY				= "Specification-Title";
	public static final String	SPEC_VERSION_KEY			= "Specification-Version";
	public static final String	SPEC_VENDOR_KEY				= "Specification-Vendor";
	public static final String	IMPL_TITLE_KEY				= "Implementation-Title";
	public static final String	IMPL_VERSION_KEY			= "Implementation-Version";
	public static final String	IMPL_VENDOR_KEY				= "Implementation-Vendor";
	public static final String	BUILD_NUMBER_KEY			= "Build-Number";
	public static final String	BUILD_MDVID_KEY				= "Build-MdvId";

	/**
	 * Gets the complete implementation of the version. Actually this is the
	 * concatenation of Implementation-Version, Build-MdvId and
	 * Build(Build-Number).
	 */
	public static String getFullImplementationlVersionFromManifest(Class target) {
		String version = "";
		String build = "";
		String mdvId = null;
		StringBuffer returnString = new StringBuffer();

		try {
			// Manifest values are cast to String. An entry of another type throws
			// ClassCastException, which is not caught here.
			Map manifestMap = Util.loadJarManifestFile(target);
			// Obtain the version complete version number
			if (manifestMap.containsKey(Version.IMPL_VERSION_KEY))
				version = (String) manifestMap.get(Version.IMPL_VERSION_KEY);
			// Obtain the build server information
			if (manifestMap.containsKey(Version.BUILD_MDVID_KEY))
				mdvId = (String) manifestMap.get(Version.BUILD_MDVID_KEY);
			// Obtain the build number
			if (manifestMap.containsKey(Version.BUILD_NUMBER_KEY))
				build = (String) manifestMap.get(Version.BUILD_NUMBER_KEY);

			// Construct a proper string
			if (version != null && version.length() > 0) {
				// The parts present are joined in this order. For example, version "2.0", no MdvId
				// and build "17" give "2.0 Build(17)". With no part present the result is empty.
				returnString.append(version);
				returnString.append(" ");
			}
			if (mdvId != null && mdvId.length() > 0) {
				returnString.append(mdvId);
				returnString.append(" ");
			}
			if (build != null && build.length() > 0) {
				returnString.append("Build(");
				returnString.append(build);
				returnString.append(")");
			}

		} catch (IOException e) {
			logger.error("Error reading complete version from manifest file", e);
			// Manifest read failures are logged and reported as this fixed text instead of an
			// exception.
			return "version data not found";
		}

		return returnString.toString();
	}

	/**
	 * Gets the implementation version
	 */
	public static String getImplementationVersionFromManifest(Class target) {
		String version = "";

		try {
			Map manifestMap = Util.loadJarManifestFile(target);
			// Obtain the version complete version number
			if (manifestMap.containsKey(Version.IMPL_VERSION_KEY))
				version = (String) manifestMap.get(Version.IMPL_VERSION_KEY);
		} catch (IOException e) {
			logger.error("Error reading version from manifest file", e);
			return "version data not found";
		}

		return version;
	}

	/**
	 * This methods returns the complete specification title and version of the
	 * provided jar file
	 */
	public static String getFullSpecificationInfoFromManifest(File filename) {
		// Used as the title when the manifest has no Specification-Title, so a jar without it
		// still gets a line.
		String title = filename.getName() + "'s manifest info not found!";
		String version = null;
		StringBuffer returnString = new StringBuffer();

		try {
			Map manifestMap = Util.loadManifestJarFile(filename);
			if (manifestMap.containsKey(Version.SPEC_TITLE_KEY))
				title = (String) manifestMap.get(Version.SPEC_TITLE_KEY);
			if (manifestMap.containsKey(Version.SPEC_VERSION_KEY))
				version = (String) manifestMap.get(Version.SPEC_VERSION_KEY);

			// Construct a proper string
			if (title != null && title.length() > 0) {
				// Each part ends with a space, so title "Lib" and version "1.0" give "Lib v1.0 ".
				returnString.append(title);
				returnString.append(" ");
			}
			if (version != null && version.length() > 0) {
				returnString.append("v");
				returnString.append(version);
				returnString.append(" ");
			}

		} catch (IOException e) {
			logger.error("Error reading inplementation version from manifest file '" + filename.getAbsolutePath() + "'", e);
			return "version data not found";
		}

		return returnString.toString();
	}
	
	/**
	 * This method accept a directory, searches for <code>*.jar</code> files and
	 * returns an array having the Specification-Title and
	 * Specification-Version of each jar file. If the directory can't be
	 * listed, null is returned
	 */
	public static String[] getJarsFullSpecificationInfo(String jarsDirs) {
		// Create the directory where the jar files are stored
		File jarDir = new File(jarsDirs);
		// The suffix match is case-sensitive, so names ending in ".JAR" are skipped. listFiles
		// returns entries in no guaranteed order.
		File jarFileList[] = jarDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".jar");
			}
		});

		// If the directory couldn't be listed, then return null
		if (jarFileList == null) {
			// listFiles yields null when the path is not a directory or cannot be read. An
			// existing directory with no jars gives an empty array instead.
			return null;
		}

		List infoList = new ArrayList();
		for (int i = 0; i < jarFileList.length; i++) {
			// There is one entry per jar, in listing order. A jar whose manifest can't be read
			// contributes the fixed not-found text.
			infoList.add(getFullSpecificationInfoFromManifest(jarFileList[i]));
		}

		return (String[]) infoList.toArray(new String[infoList.size()]);
	}
}
