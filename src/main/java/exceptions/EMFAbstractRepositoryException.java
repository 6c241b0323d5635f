/*
 * Abstract checked base of every repository exception; it only passes the message on to Exception.
 */
package exceptions;

public abstract class EMFAbstractRepositoryException extends Exception
{
	public EMFAbstractRepositoryException(String message) {super(message);}
}
