package implementation;

import exceptions.InternalErrorException;
import exceptions.MalformedModelException;

import org.eclipse.emf.ecore.EPackage;

import quaviDex.ExceptionFactory;
import quaviDex.PrivateRepositoryFactory;

import lanviRio.Instance;
import lanviRio.Model;
import lanviRio.Repository;

/**
 * Factory du repository, des instances, des modèles et des exceptions<br>
 * Le repository et la factory d'exceptions sont partagés par toutes les instances de cette classe
 */
public class RepositoryFactoryImpl implements PrivateRepositoryFactory {

	/**
	 * le repository unique partagé
	 */
	protected static RepositoryImpl repository = null;
	
	protected static ExceptionFactory exceptionFactory = null;
	
	
    
    
	/**
	 * Crée le repository et la factory d'exceptions partagés
	 * s'ils n'existent pas encore
	 */
	public RepositoryFactoryImpl() {
        
        
		// These fields are static, so the first factory constructed creates the repository and
		// every later factory shares it. That repository keeps a reference to the factory that
		// created it.
		if(repository==null) {
			// newRepository receives this before the constructor has finished. The exception
			// factory is still null at this point.
			repository = (RepositoryImpl)newRepository();
		}
		
		if(exceptionFactory==null) {
			exceptionFactory = newExceptionFactory();
		}
		
	}
	
	

    			/////////////////////////////////////////////////////////

    			/////////////////////// RACINE DELA FACTORY  //////////

    			/////////////////////////////////////////////////////////


    
    
	/**
	 * Renvoi le repository unique partagé
	 */
	public Repository getRepository() {
		return repository;
	}
	
	
	/**
	 * Crée un nouveau repository relié à cette factory
	 */
	public Repository newRepository() {
		// Each call builds a separate repository that is not stored. getRepository keeps returning
		// the shared one.
		return new RepositoryImpl(this);
	}
	
	

    /**
     * Crée une nouvelle instance nommée name
     */
    public Instance newInstance(String name) {
        return new InstanceImpl(this,name);
    }


    /**
     * Crée un nouveau modèle
     */
    public Model newModel(Repository repository,EPackage package_,String extension_)
            throws MalformedModelException, InternalErrorException {
            
            // The factory passes itself, so the model reads the shared exception factory and
            // repository through it.
            return new ModelImpl(this,repository,package_,extension_);
    }

    /**
     *  Renvoi la factory d'exceptions partagée
     */
    public ExceptionFactory getExceptionFactory() {
        return exceptionFactory;
    }
    

    /**
     * Crée une nouvelle factory d'exceptions
     */
    public ExceptionFactory newExceptionFactory() {
        return new ExceptionFactoryImpl();
    }
}
