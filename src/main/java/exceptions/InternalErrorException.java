/*
 * Checked error for internal failures, such as a failed roots recalculation.
 */
package exceptions;

public class InternalErrorException extends EMFAbstractRepositoryException
{
	public InternalErrorException(String message) {
		super(message);
	}
}
