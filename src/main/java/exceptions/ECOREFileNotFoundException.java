/*
 * Checked repository error for an Ecore file that cannot be found; carries only its message.
 */
package exceptions;

public class ECOREFileNotFoundException extends EMFAbstractRepositoryException
{
	public ECOREFileNotFoundException(String message) {
		super(message);
	}
}
