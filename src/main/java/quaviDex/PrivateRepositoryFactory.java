package quaviDex;

import exceptions.InternalErrorException;
import exceptions.MalformedModelException;

import org.eclipse.emf.ecore.EPackage;

import lanviRio.Instance;
import lanviRio.Model;
import lanviRio.Repository;
import lanviRio.RepositoryFactory;

/**
 * Interface of PrivateRepositoryFactory class.
 * Its purpose is to isolate all the "internals factory" methods from the client.
 */

public interface PrivateRepositoryFactory extends RepositoryFactory 
{
	/**
	 * Build a new empty Repository.
	 * @return a new repository
	 */
	public Repository newRepository();
	
	/**
	 * Build a new Instance from nothing (the model MUST be mount after creation).
	 * @param directory which contains the instance
	 */
	public Instance newInstance(String directory);
		
	/**
	 * Build a new Model from a package (an EPackage).
	 * @param nsuri is the attached name space URI
	 */
	public Model newModel(Repository repo, EPackage ePackage, String nsuri)  throws MalformedModelException, InternalErrorException;
	
	/**
	 * Build a new ExceptionFactory.
	 */
	public ExceptionFactory newExceptionFactory();
	
	/**
	 * Get the ExceptionFactory instance from initialization
	 */
	public ExceptionFactory getExceptionFactory();
}
