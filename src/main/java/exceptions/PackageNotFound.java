/*
 * Checked repository error for a package that cannot be found.
 */
package exceptions;

public class PackageNotFound extends EMFAbstractRepositoryException
{
	public PackageNotFound(String message) {
		super(message);
	}
}
