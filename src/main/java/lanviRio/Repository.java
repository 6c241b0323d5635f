package lanviRio;

import exceptions.ECOREFileNotFoundException;
import exceptions.InternalErrorException;
import exceptions.MalformedModelException;

import java.io.File;

/**
 * Interface for Repository class
 */

public interface Repository
{
	/**
	 * Get an EMF compatible model from a given class (e.g. Instance.class).
	 * Once the model is loaded, it will be copied into the Repository to be manipulated.
	 * @param cl is a class which has a model associated
	 */
	public Model getModel(Class cl) throws InternalErrorException, MalformedModelException;
	
	/**
	 * Get an EMF compatible model in the file input-stream
	 * @param package_file is a ECORE file
	 */
	public Model getModel(File package_file) throws InternalErrorException, MalformedModelException, ECOREFileNotFoundException;
}
