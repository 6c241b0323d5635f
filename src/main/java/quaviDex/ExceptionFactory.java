package quaviDex;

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
import exceptions.WarningGenerator;
import exceptions.WrongURIForStorageException;

/**
 * Interface of ExceptionFactory class
 */

public interface ExceptionFactory
{
	/**
	 * Get the WarningGenerator from initialization
	 */
	public WarningGenerator getWarningGenerator();
	
	/**
	 * Build an InternalErrorException.
	 * @param message Complementary information
	 */
	public InternalErrorException newInternalErrorException(String message);
	
	/**
	 * Build a GraphException.
	 * @param message Complementary information
	 */
	public GraphException newGraphException(String message);
	
	/**
	 * Build a NoMetaRootsException.
	 * @param message Complementary information
	 */
	public NoMetaRootsException newNoMetaRootsException(String message);
	
	/**
	 * Build a NotReachableMetaclassesException.
	 * @param message Complementary information
	 */
	public NotReachableMetaclassesException newNotReachableMetaclassesException(String message);
	
	/**
	 * Build an IssueWithEMFException.
	 * @param message Complementary information
	 */
	public IssueWithEMFException newIssueWithEMFException(String message);
	
	/**
	 * Build a NoRootsException.
	 * @param message Complementary information
	 */
	public NoRootsException newNoRootsException(String message);
	
	/**
	 * Build a BadObjectAddingException.
	 * @param message Complementary information
	 */
	public BadObjectAddingException newBadObjectAddingException(String message);
	
	/**
	 * Build a WrongURIForStorageException.
	 * @param message Complementary information
	 */
	public WrongURIForStorageException newWrongURIForStorageException(String message);
	
	/**
	 * Build a NonComformanceToModelException.
	 * @param message Complementary information
	 */
	public NonComformanceToModelException newNonComformanceToModelException(String message);
	
	/**
	 * Build a DoubleContainementException.
	 * @param message Complementary information
	 */
	public DoubleContainementException newDoubleContainementException(String message);
	
	/**
	 * Build a PackageNotFound.
	 * @param message Complementary information
	 */
	public PackageNotFound newPackageNotFound(String message);
	
	/**
	 * Build a ECOREFileNotFoundException.
	 * @param message Complementary information
	 */
	public ECOREFileNotFoundException newECOREFileNotFoundException(String message);
	
	/**
	 * Build a InvalidMetaClassNameException.
	 * @param message Complementary information
	 */
	public InvalidMetaClassNameException newInvalidMetaClassNameException(String message);
}
