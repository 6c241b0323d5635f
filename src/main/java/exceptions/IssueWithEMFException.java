/*
 * Internal error subtype for failures coming from EMF; carries only its message.
 */
package exceptions;

public class IssueWithEMFException extends InternalErrorException
{
	public IssueWithEMFException(String message) {
		super(message);
	}
}
