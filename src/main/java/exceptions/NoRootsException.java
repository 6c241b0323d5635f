/*
 * Non-conformance error raised, with an empty message, when saving an instance that has no roots.
 */
package exceptions;

public class NoRootsException extends NonComformanceToModelException
{
	public NoRootsException(String message) {
		super(message);
	}
}
