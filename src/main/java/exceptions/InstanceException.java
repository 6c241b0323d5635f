/*
 * Abstract base for instance-level errors, placed under GraphException.
 */
package exceptions;

public abstract class InstanceException extends GraphException
{
	public InstanceException(String message) {
		super(message);
	}
}
