/*
 * Abstract base for instances that break their model, under InstanceException.
 */
package exceptions;

public abstract class MalformedInstanceException extends InstanceException
{
	public MalformedInstanceException(String message) {
		super(message);
	}
}
