/*
 * Instance error raised when an element of a list being added is not an EMF object.
 */
package exceptions;

public class BadObjectAddingException extends InstanceException
{
	public BadObjectAddingException(String message) {
		super(message);
	}
}
