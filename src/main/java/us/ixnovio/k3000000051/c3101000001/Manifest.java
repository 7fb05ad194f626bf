/*
 * Holds the app's custom permission name as a constant for code references.
 */
package us.ixnovio.k3000000051.c3101000001;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "us.ixnovio.k3000000051.c3101000001.permission.C2D_MESSAGE";
	}
}
