/*
 * Exercises the shared repository and the Model it returns: loading from an ecore file or from a
 * package class, refusing malformed metamodels, and querying classes, properties, subtypes,
 * references, meta roots and factories. Most tests use the store metamodel, where Item exists both
 * in the root package and in its sub-package stock, which drives the qualified-name rules checked
 * here. The static helpers model and store are also used by InstanceTest, so both suites get their
 * Model from the same repository.
 */
package lanviRio;

import static org.junit.Assert.*;

import exceptions.DoubleContainementException;
import exceptions.ECOREFileNotFoundException;
import exceptions.GraphException;
import exceptions.InvalidMetaClassNameException;
import exceptions.IssueWithEMFException;
import exceptions.NoMetaRootsException;
import exceptions.NotReachableMetaclassesException;
import exceptions.PackageNotFound;
import exceptions.StdOutWarningGenerator;
import exceptions.WarningGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quaviDex.PrivateRepositoryFactory;
import utils.FileGesture;

/**
 * Jobs 1 to 9 and 19: the repository, metamodels and their queries, as a caller uses them.
 */
public class ModelTest
{
	/**
	 * Gives the path test a directory it can name freely.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Package-visible so InstanceTest loads metamodels the same way; the relative path resolves
	 * against the working directory.
	 */
	static Model model(String file) throws Exception
	{
		return RepositoryFactory.INSTANCE.getRepository().getModel(new File(file));
	}

	static Model store() throws Exception
	{
		return model("src/test/resources/shop.v1.ecore");
	}

	/**
	 * Stands for an EMF-generated package class: a caller hands such a class in.
	 */
	public interface GraphPackage
	{
		/**
		 * Initialised once, when the interface is first used, so every lookup through it sees the
		 * same EPackage object.
		 */
		EPackage eINSTANCE = graphPackage();
		String eNAME = "graph";
	}

	/**
	 * One class, Node, and nothing else, so the model built from it has Node as its only meta
	 * class.
	 */
	static EPackage graphPackage()
	{
		EPackage p = EcoreFactory.eINSTANCE.createEPackage();
		p.setName("graph");
		p.setNsURI("http://test/graph");
		EClass node = EcoreFactory.eINSTANCE.createEClass();
		node.setName("Node");
		p.getEClassifiers().add(node);
		return p;
	}

	@Test
	public void oneSharedRepository()
	{
		// The factory hands out one repository, so the same file gives the same Model to every
		// caller.
		assertSame(RepositoryFactory.INSTANCE.getRepository(), RepositoryFactory.INSTANCE.getRepository());
	}

	@Test
	public void modelFromEcoreFile() throws Exception
	{
		Repository repo = RepositoryFactory.INSTANCE.getRepository();
		Model m = store();
		assertEquals("store", m.getName());
		assertEquals("shop", m.getExtension());
		// The same ecore reached by its absolute path gives back the same Model object as the
		// relative path did.
		assertSame(m, repo.getModel(new File("src/test/resources/shop.v1.ecore").getAbsoluteFile()));
		try
		{
			repo.getModel(new File("src/test/resources/missing.ecore"));
			fail();
		}
		catch(ECOREFileNotFoundException e) {}
		// a file path holding a space and a '#' is read as a path
		File odd = new File(tmp.newFolder("a b#c"), "double.ecore");
		// The copy is a metamodel known to be refused, so reaching DoubleContainementException
		// shows the odd path was opened and parsed instead of being reported as missing.
		FileGesture.copy(new File("src/test/resources/double.ecore"), odd);
		try
		{
			repo.getModel(odd);
			fail();
		}
		catch(DoubleContainementException e) {}
	}

	@Test
	public void modelFromGeneratedPackageClass() throws Exception
	{
		Repository repo = RepositoryFactory.INSTANCE.getRepository();
		// The second call with the same class yields the same Model.
		Model m = repo.getModel(GraphPackage.class);
		assertEquals("graph", m.getName());
		assertEquals("Node", m.getMetaClass(0).getName());
		assertSame(m, repo.getModel(GraphPackage.class));
		try
		{
			// A class that is no package class is refused with IssueWithEMFException.
			repo.getModel(String.class);
			fail();
		}
		catch(IssueWithEMFException e) {}
	}

	@Test
	public void malformedMetamodelsAreRefused() throws Exception
	{
		try
		{
			model("src/test/resources/double.ecore");
			fail();
		}
		catch(DoubleContainementException e)
		{
			// The message names the metaclass held by more than one container.
			assertTrue(e.getMessage().contains("metaclass Item is contained by"));
		}
		try
		{
			// The message lists each unreachable class on its own line, each ending with a line
			// break.
			model("src/test/resources/unreachable.ecore");
			fail();
		}
		catch(NotReachableMetaclassesException e)
		{
			// the root class is reachable, the two classes that require each other as container are not
			assertEquals("A\nB\n", e.getMessage());
		}
		try
		{
			// A metamodel in which no class can be a root is refused.
			model("src/test/resources/noroot.ecore");
			fail();
		}
		catch(NoMetaRootsException e) {}
	}

	@Test
	public void metaClassesInAlphabeticOrder() throws Exception
	{
		Model m = store();
		// Sorted by simple name, so both Item classes sit side by side and indexes follow this
		// order: CornerShelf at 0, Shop at 5.
		List names = Arrays.asList(new String[] {"CornerShelf", "Item", "Item", "Named", "Shelf", "Shop", "Thing"});
		assertEquals(names, m.getClassesNameList());
		assertEquals(7, m.getNumberOfMetaClasses());
		assertEquals("CornerShelf", m.getMetaClass(0).getName());
		assertSame(m.getClassForName("Shop"), m.getClassesListCopy().get(5));
		assertEquals("Shop", m.getClassForName("Shop").getName());

		// Empty, a leading or trailing dot, an unknown name, and a known class under a package
		// that lacks it are each refused.
		String[] wrong = {"", ".Shop", "Shop.", "Nothing", "stock.Shop"};
		for(int i=0;i<wrong.length;i++)
		{
			try
			{
				m.getClassForName(wrong[i]);
				fail(wrong[i]);
			}
			catch(InvalidMetaClassNameException e) {}
		}
	}

	@Test
	public void classNameSharedByTwoPackages() throws Exception
	{
		Model m = store();
		// The unqualified shared name resolves to the root package's class; the sub-package's
		// class needs its package prefix.
		assertEquals("store", m.getClassForName("Item").getEPackage().getName());
		assertEquals("stock", m.getClassForName("stock.Item").getEPackage().getName());
		try
		{
			m.getClassForName("nowhere.Item");
			fail();
		}
		catch(InvalidMetaClassNameException e) {}
	}

	@Test
	public void propertiesSortedWithInheritedOnes() throws Exception
	{
		Model m = store();
		// Sorted by name, including name, which Shop inherits from Named.
		List names = m.getPropertiesNameListFor("Shop");
		assertEquals(Arrays.asList(new String[] {"items", "name", "shelves"}), names);
		List props = m.getPropertiesListFor("Shop");
		for(int i=0;i<names.size();i++)
		{
			assertSame(m.getPropertyForName("Shop", (String)names.get(i)), props.get(i));
		}
		assertSame(m.getClassForName("Named").getEStructuralFeature("name"), m.getPropertyForName("Shop", "name"));
		// An unknown property of a known class gives null, while an unknown class throws.
		assertNull(m.getPropertyForName("Shop", "nothing"));
		try
		{
			m.getPropertyForName("Nothing", "name");
			fail();
		}
		catch(InvalidMetaClassNameException e) {}
	}

	@Test
	public void typeGraph() throws Exception
	{
		Model m = store();
		EClass shelf = m.getClassForName("Shelf");
		EClass corner = m.getClassForName("CornerShelf");
		assertEquals(Arrays.asList(new Object[] {corner}), m.getAllSubTypeOf(shelf));
		// Exactly one reference, Shop::shelves, is typed by Shelf.
		assertEquals(1, m.getNumberOfReferenceTo(shelf));
		assertEquals("shelves", m.getReferenceTo(0, shelf).getName());
		// a reference typed by a class also points to its subclasses
		assertEquals(m.getAllReferencesTo(shelf), m.getAllReferencesTo(corner));

		// Three meta roots, with Shop at index 2.
		assertEquals(3, m.getNumberOfRoots());
		assertSame(m.getClassForName("Shop"), m.getRoot(2));
		try
		{
			m.getRoot(3);
			fail();
		}
		catch(GraphException e) {}

		// six classes and the sub-package
		assertEquals(7, m.getNumberOfObjects());
		// The sub-package's classes are not among the model's objects, so stock.Item is not
		// contained.
		assertTrue(m.containsObject(m.getObject(0)));
		assertFalse(m.containsObject(m.getClassForName("stock.Item")));
		assertEquals("store", m.getName());
	}

	@Test
	public void metaRoots() throws Exception
	{
		Model m = store();
		assertTrue(m.containsRoot(m.getClassForName("Shop")));
		assertTrue(m.containsRoot(m.getClassForName("Item")));
		assertTrue(m.containsRoot(m.getClassForName("stock.Item")));
		// abstract, interface, required container, subclass of a class with a required container
		String[] never = {"Named", "Thing", "Shelf", "CornerShelf"};
		for(int i=0;i<never.length;i++)
		{
			assertFalse(never[i], m.containsRoot(m.getClassForName(never[i])));
		}
	}

	@Test
	public void factories() throws Exception
	{
		Model m = store();
		// The root factory belongs to the root package; a sub-package factory is found by the
		// sub-package's simple name.
		assertEquals("store", m.getRootFactory().getEPackage().getName());
		assertEquals("stock", m.getFactoryForSubPackage("stock").getEPackage().getName());
		try
		{
			m.getFactoryForSubPackage("nothing");
			fail();
		}
		catch(PackageNotFound e) {}
	}

	@Test
	public void newExtensionForLaterInstances() throws Exception
	{
		Model m = RepositoryFactory.INSTANCE.getRepository().getModel(GraphPackage.class);
		try
		{
			// The model is shared through the repository, so finally restores the extension to
			// keep later tests that load this package unaffected.
			m.setExtension("nodes");
			assertEquals("nodes", m.getExtension());
			// Instances created after the change take the new extension.
			assertTrue(m.createInstance("g").toString().contains("instance g.nodes"));
		}
		finally
		{
			m.setExtension("graph");
		}
	}

	@Test
	public void warningIsPrinted()
	{
		// The cast reaches the warning generator; it must be the standard-output one for the
		// capture below to see anything.
		WarningGenerator wg = ((PrivateRepositoryFactory)RepositoryFactory.INSTANCE).getExceptionFactory().getWarningGenerator();
		assertTrue(wg instanceof StdOutWarningGenerator);
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a throwing call cannot
		// leave the redirect in place for later tests.
		System.setOut(new PrintStream(b));
		try
		{
			wg.throwWarning(WarningGenerator.WARN01, "Shop", null);
		}
		finally
		{
			System.setOut(out);
		}
		// The warning is framed by star lines: a header, the warning code, then the name passed
		// in, each ending with a line break; the null argument adds no line.
		assertEquals("*************\n!! WARNING !!\n" + WarningGenerator.WARN01 + "\nShop\n*************\n", b.toString());
	}
}
