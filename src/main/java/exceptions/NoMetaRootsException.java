/*
 * Malformed-model error for a model that has no root metaclasses.
 */
package exceptions;

public class NoMetaRootsException extends MalformedModelException
{
	public NoMetaRootsException(String message) {
		super(message);
	}
}
