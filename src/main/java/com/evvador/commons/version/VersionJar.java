package com.evvador.commons.version;

/**
 * The VersionJar is a utility class to print the Manifest data of its package
 * from the main method. The jar must be created with a manifest holding the
 * Specification and Implementation attributes.
 */
public class VersionJar {
	public static final String	RCS_ID	= "$Id: VersionJar.java,v 1.1 2013/07/01 13:23:41 user01 Exp $";

	private static void log(String msg)
	{
		System.out.println(msg);
	}

	public static void main(String[] args)
	{
		// Package attributes come from the manifest of the jar that loaded this class. Absent
		// attributes print as null.
		Package pkg = VersionJar.class.getPackage();

		if(pkg != null) {
			log("");
			// Only a first argument equal to "debug", ignoring case, adds the implementation
			// attributes. Any other argument gets the short form.
			if(args.length > 0 && args[0].equalsIgnoreCase("debug"))
			{
				log("  Specification-Title   : "+pkg.getSpecificationTitle());
				log("  Specification-Vendor  : "+pkg.getSpecificationVendor());
				log("  Specification-Version : "+pkg.getSpecificationVersion());
				
				log("");
				log("  Implementation-Title  : "+pkg.getImplementationTitle());
				log("  Implementation-Vendor : "+pkg.getImplementationVendor());
				log("  Implementation-Version: "+pkg.getImplementationVersion());	
			} else {
				log(" Title   : "+pkg.getSpecificationTitle());
				log(" Vendor  : "+pkg.getSpecificationVendor());
				log(" Version : "+pkg.getSpecificationVersion());				
			}
			log("");
		} else
		{
			log(" Version Not available!");	
		}

	}
}
