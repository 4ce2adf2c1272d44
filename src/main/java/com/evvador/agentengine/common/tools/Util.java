package com.evvador.agentengine.common.tools;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the main attributes of jar manifests, keyed by attribute name.
 */
public class Util {

	/**
	 * Loads the main manifest attributes of the jar the given class was loaded from. A class that
	 * was not loaded from a jar throws IOException.
	 */
	public static Map loadJarManifestFile(Class target) throws IOException {
		CodeSource codeSource = target.getProtectionDomain().getCodeSource();
		if (codeSource == null || codeSource.getLocation() == null) {
			throw new IOException("No code source for class '" + target.getName() + "'");
		}

		try {
			return loadManifestJarFile(new File(codeSource.getLocation().toURI()));
		} catch (URISyntaxException e) {
			throw new IOException("Invalid code source location for class '" + target.getName() + "'", e);
		}
	}

	/**
	 * Loads the main manifest attributes of the given jar file; a jar without a manifest gives an
	 * empty map. A file that is not a jar throws IOException.
	 */
	public static Map loadManifestJarFile(File jarFile) throws IOException {
		Map manifestMap = new HashMap();
		JarFile jar = new JarFile(jarFile);
		try {
			Manifest manifest = jar.getManifest();
			if (manifest != null) {
				for (Map.Entry<Object, Object> entry : manifest.getMainAttributes().entrySet()) {
					manifestMap.put(entry.getKey().toString(), entry.getValue());
				}
			}
		} finally {
			jar.close();
		}

		return manifestMap;
	}
}
