/*
 * Internal error for metaclasses that cannot be reached; carries only its message.
 */
package exceptions;

public class NotReachableMetaclassesException extends InternalErrorException
{
	public NotReachableMetaclassesException(String message) {
		super(message);
	}
}
