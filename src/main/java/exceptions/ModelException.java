/*
 * Abstract base for model-level errors, placed under GraphException.
 */
package exceptions;

public abstract class ModelException extends GraphException
{
	public ModelException(String message) {
		super(message);
	}
}
