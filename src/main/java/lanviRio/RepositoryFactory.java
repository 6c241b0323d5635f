package lanviRio;

import implementation.RepositoryFactoryImpl;

/**
 * Interface of RepositoryFactory class
 */

public interface RepositoryFactory
{
	/**
	 * Get the only one instance (singleton)
	 */
	public static final RepositoryFactory INSTANCE = new RepositoryFactoryImpl();
	
	/**
	 * Build a new empty Repository.
	 * @return a new repository
	 */
	public Repository getRepository();
}
