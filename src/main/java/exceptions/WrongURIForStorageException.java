/*
 * Instance error raised when saving fails because the storage URI is malformed.
 */
package exceptions;

public class WrongURIForStorageException extends InstanceException
{
	public WrongURIForStorageException(String message) {
		super(message);
	}
}
