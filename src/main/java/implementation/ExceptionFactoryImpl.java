/*
 * Builds each exception type of the repository from a message, one method per type, so that code
 * such as InstanceImpl obtains its errors through the factory instead of constructing them
 * directly. Each method returns a new exception carrying the given message, and the caller throws
 * it. The factory also supplies a warning generator that prints to standard output.
 */
package implementation;

import exceptions.BadObjectAddingException;
import exceptions.DoubleContainementException;
import exceptions.ECOREFileNotFoundException;
import exceptions.GraphException;
import exceptions.InternalErrorException;
import exceptions.InvalidMetaClassNameException;
import exceptions.IssueWithEMFException;
import exceptions.NoMetaRootsException;
import exceptions.NoRootsException;
import exceptions.NonComformanceToModelException;
import exceptions.NotReachableMetaclassesException;
import exceptions.PackageNotFound;
import exceptions.StdOutWarningGenerator;
import exceptions.WarningGenerator;
import exceptions.WrongURIForStorageException;

import quaviDex.ExceptionFactory;


public class ExceptionFactoryImpl implements ExceptionFactory
{
	/**
	 * Static, so every factory instance shares one generator; replacing it changes where warnings
	 * go for all of them.
	 */
	protected static WarningGenerator wg=new StdOutWarningGenerator();
    
	public WarningGenerator getWarningGenerator() {
		return wg;
	}
    
	/**
	 * InstanceImpl uses this with GraphException.ERR01 or ERR02 plus an index when a root or
	 * object lookup runs past the end.
	 */
	public GraphException newGraphException(String message) {
		return new GraphException(message);
	}
    
	public NoMetaRootsException newNoMetaRootsException(String message) {
		return new NoMetaRootsException(message);
	}
    
	public NotReachableMetaclassesException newNotReachableMetaclassesException(String message) {
		return new NotReachableMetaclassesException(message);
	}
	
	public IssueWithEMFException newIssueWithEMFException(String message) {
		return new IssueWithEMFException(message);
	}
	
	public NoRootsException newNoRootsException(String message) {
		return new NoRootsException(message);
	}
    
	public BadObjectAddingException newBadObjectAddingException(String message) {
		return new BadObjectAddingException(message);
	}
    
	public WrongURIForStorageException newWrongURIForStorageException(String message) {
		return new WrongURIForStorageException(message);
	}
    
	public InternalErrorException newInternalErrorException(String message) {
		return new InternalErrorException(message);
	}
    
	public NonComformanceToModelException newNonComformanceToModelException(String message) {
		return new NonComformanceToModelException(message);
	}
	
	public DoubleContainementException newDoubleContainementException(String message) {
		return new DoubleContainementException(message);
	}
	
	public PackageNotFound newPackageNotFound(String message) {
		return new PackageNotFound(message);
	}

	public ECOREFileNotFoundException newECOREFileNotFoundException(String message) {
		return new ECOREFileNotFoundException(message);
	}
	
	public InvalidMetaClassNameException newInvalidMetaClassNameException(String message) {
		return new InvalidMetaClassNameException(message);
	}
}
