/*
 * Tests Version's manifest readers and the output of VersionJar's main against real jars written
 * to a temporary folder. writeJar packs VersionJar's class file with a chosen manifest.
 * loadVersionJar loads that class from the jar alone, so the class's code source is the jar, and
 * runMain captures what main prints. Classes from the build's class folder supply the case where
 * there is no jar manifest.
 */
package com.evvador.commons.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionTest {
	/**
	 * Each test gets a fresh folder that is removed afterwards, so jar names can repeat across
	 * tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Writes a jar holding VersionJar's class file and a manifest with the given name/value pairs
	private File writeJar(String name, String... attributes) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Attributes come in name/value pairs; an odd count would read past the array at i + 1.
		for (int i = 0; i < attributes.length; i += 2) {
			manifest.getMainAttributes().putValue(attributes[i], attributes[i + 1]);
		}
		File jar = new File(folder.getRoot(), name);
		// The class file is read from the test classpath and stored under its package path, so the
		// jar holds a loadable VersionJar.
		String entry = VersionJar.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
				InputStream in = VersionJar.class.getClassLoader().getResourceAsStream(entry)) {
			out.putNextEntry(new JarEntry(entry));
			in.transferTo(out);
		}
		return jar;
	}

	// Loads VersionJar from the jar alone, as when it runs from the built jar
	private Class<?> loadVersionJar(File jar) throws Exception {
		// With the platform loader as parent the application classpath is not searched, so
		// VersionJar is defined from this jar and its code source points at it rather than at the
		// build folder.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader());
		return loader.loadClass(VersionJar.class.getName());
	}

	private String runMain(Class<?> versionJar, String... args) throws Exception {
		// System.out is restored in finally, so an exception from main cannot leave later output
		// going into this buffer.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// The cast to Object passes the array as main's single argument instead of spreading
			// it over invoke's varargs.
			versionJar.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(saved);
		}
		return out.toString();
	}

	@Test
	public void versionJarPrintsTheManifestOfItsJar() throws Exception {
		Class<?> versionJar = loadVersionJar(writeJar("osevent.jar",
				"Specification-Title", "osevent", "Specification-Vendor", "evvador", "Specification-Version", "1.0",
				"Implementation-Title", "osevent-impl", "Implementation-Vendor", "evvador-impl", "Implementation-Version", "1.0.3"));

		// Without arguments only the Specification values are printed, under short labels; with
		// DEBUG the full attribute names and the Implementation values appear too.
		String shortForm = runMain(versionJar);
		assertTrue(shortForm, shortForm.contains(" Title   : osevent"));
		assertTrue(shortForm, shortForm.contains(" Vendor  : evvador"));
		assertTrue(shortForm, shortForm.contains(" Version : 1.0"));
		assertFalse(shortForm, shortForm.contains("Implementation"));

		String debug = runMain(versionJar, "DEBUG");
		assertTrue(debug, debug.contains("  Specification-Title   : osevent"));
		assertTrue(debug, debug.contains("  Specification-Version : 1.0"));
		assertTrue(debug, debug.contains("  Implementation-Title  : osevent-impl"));
		assertTrue(debug, debug.contains("  Implementation-Vendor : evvador-impl"));
		assertTrue(debug, debug.contains("  Implementation-Version: 1.0.3"));
	}

	@Test
	public void implementationVersionOfAClassFromAJar() throws Exception {
		Class<?> fromJar = loadVersionJar(writeJar("impl.jar",
				"Implementation-Version", "2.0", "Build-MdvId", "MDV1", "Build-Number", "17"));
		// The full form joins Implementation-Version, Build-MdvId and Build-Number in that order,
		// with the number wrapped as Build(17); with only Build-Number present, the plain version
		// is an empty string.
		assertEquals("2.0 MDV1 Build(17)", Version.getFullImplementationlVersionFromManifest(fromJar));
		assertEquals("2.0", Version.getImplementationVersionFromManifest(fromJar));

		Class<?> buildOnly = loadVersionJar(writeJar("build.jar", "Build-Number", "17"));
		assertEquals("Build(17)", Version.getFullImplementationlVersionFromManifest(buildOnly));
		assertEquals("", Version.getImplementationVersionFromManifest(buildOnly));
	}

	@Test
	public void classFromAFolderHasNoVersionData() {
		// Version.class is expected to come from a folder, not a jar, so both readers fall back to
		// the same message.
		assertEquals("version data not found", Version.getFullImplementationlVersionFromManifest(Version.class));
		assertEquals("version data not found", Version.getImplementationVersionFromManifest(Version.class));
	}

	@Test
	public void specificationInfoOfJarsAndFolders() throws Exception {
		File lib = writeJar("lib.jar", "Specification-Title", "Lib", "Specification-Version", "1.0");
		File bare = folder.newFile("bare.jar");
		// An empty jar with no manifest, a non-zip file named .jar and a .txt file set up the
		// other outcomes next to the good manifest.
		new JarOutputStream(new FileOutputStream(bare)).close();
		File notAJar = folder.newFile("notes.jar");
		Files.writeString(notAJar.toPath(), "not a zip");
		folder.newFile("readme.txt");

		// Title and version are joined with ' v' and end with a space; a jar without a manifest is
		// named in the message, and an unreadable jar gives the generic text.
		assertEquals("Lib v1.0 ", Version.getFullSpecificationInfoFromManifest(lib));
		assertEquals("bare.jar's manifest info not found! ", Version.getFullSpecificationInfoFromManifest(bare));
		assertEquals("version data not found", Version.getFullSpecificationInfoFromManifest(notAJar));

		// One entry per .jar file, with readme.txt skipped; the order is not fixed, so the result
		// is sorted before comparing.
		String[] infos = Version.getJarsFullSpecificationInfo(folder.getRoot().getPath());
		Arrays.sort(infos);
		assertArrayEquals(new String[] { "Lib v1.0 ", "bare.jar's manifest info not found! ", "version data not found" }, infos);

		// A missing path and a path to a file both give null, not an empty array.
		assertNull(Version.getJarsFullSpecificationInfo(new File(folder.getRoot(), "missing").getPath()));
		assertNull(Version.getJarsFullSpecificationInfo(lib.getPath()));
	}
}
