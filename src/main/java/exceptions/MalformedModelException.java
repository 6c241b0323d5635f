/*
 * Abstract base for errors in a model's structure, under ModelException.
 */
package exceptions;

public abstract class MalformedModelException extends ModelException
{
	public MalformedModelException(String message) {
		super(message);
	}
}
