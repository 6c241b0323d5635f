/*
 * Exercises Instance against the library metamodel and the store test metamodel: adding objects,
 * removing versus eliciting them, roots, conformance checks, saving, loading XMI files and
 * descriptions. Each test works inside its own temporary folder, so saved file names never clash
 * between tests. The helper library(...) gives a fixed layout, and later assertions index objects
 * and roots by creation order.
 */
package lanviRio;

import static org.junit.Assert.*;

import exceptions.BadObjectAddingException;
import exceptions.GraphException;
import exceptions.NoRootsException;
import exceptions.NonComformanceToModelException;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.FileGesture;

/**
 * Jobs 10 to 17: instances of example/library.ecore and of the store test metamodel, created,
 * checked, saved and loaded under a temporary directory (an absolute name).
 */
public class InstanceTest
{
	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Model model;
	private String dir;

	@Before
	public void setUp() throws Exception
	{
		model = ModelTest.model("example/library.ecore");
		// The trailing separator lets instance names be appended directly, as in dir + name.
		dir = tmp.getRoot().getPath() + "/";
	}

	/**
	 * Looks the property up by the object's simple class name, which getClassForName resolves to
	 * the root package's class when a name is shared.
	 */
	private Object get(EObject o, String property) throws Exception
	{
		return o.eGet(model.getPropertyForName(o.eClass().getName(), property));
	}

	private void set(EObject o, String property, Object value) throws Exception
	{
		o.eSet(model.getPropertyForName(o.eClass().getName(), property), value);
	}

	/**
	 * A library holding a book by a writer: objects 0, 1 and 2.
	 */
	private Instance library(String name) throws Exception
	{
		// The name carries no extension; saving writes dir + name + ".library", as checkAndSave
		// expects.
		Instance inst = model.createInstance(dir + name);
		EObject library = inst.create("Library");
		EObject book = inst.create("Book");
		EObject writer = inst.create("Writer");
		set(book, "title", "Notes");
		set(book, "author", writer);
		((List)get(library, "books")).add(book);
		((List)get(library, "writers")).add(writer);
		// Book and writer are held in the library's books and writers lists, which is why only the
		// library counts as a root in instanceRoots.
		return inst;
	}

	@Test
	public void newInstanceFilled() throws Exception
	{
		Instance inst = library("new");
		// The factory claims every type, and the assertion below expects create to attach exactly
		// one adapter from it.
		EObject book = inst.create("Book", new AdapterFactoryImpl()
		{
			public boolean isFactoryForType(Object type)
			{
				return true;
			}
		});
		assertEquals(1, book.eAdapters().size());
		// Made outside the instance with the model's root factory, then added twice: alone, then
		// inside a list.
		EObject writer = model.getRootFactory().create(model.getClassForName("Writer"));
		inst.addObject(writer);
		inst.addAllObjects(Arrays.asList(new Object[] {writer}));
		// Three objects from the helper, the book made here and the added writer give five, so the
		// second add of the same writer must not add a duplicate.
		assertEquals(5, inst.getNumberOfObjects());
		assertSame(writer, inst.getObject(4));
		assertSame(model, inst.getModel());

		// Only the two books match, in creation order: the helper's book at position 1, then the
		// one made here.
		assertEquals(Arrays.asList(new Object[] {inst.getObject(1), book}), inst.getAllInstanceOf(model.getClassForName("Book")));
		// A null class is expected to return every object, starting with position 0.
		List all = inst.getAllInstanceOf(null);
		assertEquals(5, all.size());
		assertSame(inst.getObject(0), all.get(0));
		try
		{
			// An element that is no EObject is refused with BadObjectAddingException.
			inst.addAllObjects(Arrays.asList(new Object[] {"not an EObject"}));
			fail();
		}
		catch(BadObjectAddingException e) {}
		try
		{
			// Position 5 is one past the last of five objects.
			inst.getObject(5);
			fail();
		}
		catch(GraphException e)
		{
			assertTrue(e.getMessage().startsWith(GraphException.ERR02));
		}
	}

	@Test
	public void removeKeepsReferencesElicitCutsThem() throws Exception
	{
		Instance inst = library("cut");
		EObject library = inst.getObject(0);
		EObject book = inst.getObject(1);
		EObject writer = inst.getObject(2);

		// removeObject only takes the book out of the instance; the library's books list still
		// holds it.
		inst.removeObject(book);
		assertFalse(inst.containsObject(book));
		assertTrue(((List)get(library, "books")).contains(book));

		// Added back so the instance holds the book again before elicitObject is tried on it.
		inst.addObject(book);
		inst.elicitObject(book);
		assertFalse(inst.containsObject(book));
		// the reference to the book and the one from it are both cut
		assertFalse(((List)get(library, "books")).contains(book));
		assertNull(get(book, "author"));

		// The list form behaves like the single one: eliciting the writer empties the library's
		// writers list.
		inst.elicitAllObjects(Arrays.asList(new Object[] {writer}));
		assertTrue(((List)get(library, "writers")).isEmpty());
		inst.removeAllObjects(Arrays.asList(new Object[] {library}));
		// The library is the last object left, so removing it empties the instance.
		assertEquals(0, inst.getNumberOfObjects());
	}

	@Test
	public void instanceRoots() throws Exception
	{
		Instance inst = library("roots");
		// Put in no containment list, so it becomes a root of its own.
		EObject loose = inst.create("Book");
		EObject second = inst.create("Library");
		// This writer lands at position 5 and goes into the second library's writers below, so it
		// is no root.
		inst.create("Writer");
		((List)get(second, "writers")).add(inst.getObject(5));

		// contained objects are no roots; two libraries are both kept
		assertEquals(3, inst.getNumberOfRoots());
		// Roots come in creation order: the first library, the loose book, then the second
		// library.
		assertSame(inst.getObject(0), inst.getRoot(0));
		assertSame(loose, inst.getRoot(1));
		assertSame(second, inst.getRoot(2));
		assertFalse(inst.containsRoot(inst.getObject(1)));
		try
		{
			// Index 3 is one past the three roots.
			inst.getRoot(3);
			fail();
		}
		catch(GraphException e) {}

		// an object of a class that is no meta root is never a root
		Instance shop = ModelTest.store().createInstance(dir + "shop");
		shop.create("Shelf");
		assertEquals(0, shop.getNumberOfRoots());
	}

	@Test
	public void checkAndSave() throws Exception
	{
		Instance inst = library("first");
		assertTrue(inst.isConformed());
		// A conforming instance with a root is checked, then written as dir + "first.library".
		inst.save();
		assertTrue(new File(dir + "first.library").exists());

		// A book without a title breaks conformance; the expected message puts ERR01 before the
		// class and property as Book::title.
		EObject book = inst.create("Book");
		assertFalse(inst.isConformed());
		try
		{
			inst.save();
			fail();
		}
		catch(NonComformanceToModelException e)
		{
			assertTrue(e.getMessage().startsWith(NonComformanceToModelException.ERR01 + " -> Book::title"));
		}
		// setName changes the file name for the next save, and saveWithoutVerification writes even
		// though the check fails.
		inst.setName("unchecked");
		inst.saveWithoutVerification();
		assertTrue(new File(dir + "unchecked.library").exists());

		Instance empty = model.createInstance(dir + "empty");
		// An instance with no objects counts as conformed, yet save refuses it with
		// NoRootsException and writes no file.
		assertTrue(empty.isConformed());
		try
		{
			empty.save();
			fail();
		}
		catch(NoRootsException e) {}
		assertFalse(new File(dir + "empty.library").exists());
	}

	@Test
	public void conformanceOfManyValues() throws Exception
	{
		Model m = ModelTest.store();
		Instance inst = m.createInstance(dir + "bounds");
		EObject shop = inst.create("Shop");
		List shelves = (List)shop.eGet(m.getPropertyForName("Shop", "shelves"));
		List items = (List)shop.eGet(m.getPropertyForName("Shop", "items"));
		// Outcome per number of shelves held when save runs: 0 fails with ERR02, 1 and 2 save, 3
		// fails with ERR03, which fits shelves having a lower bound of 1 and an upper bound of 2.
		String[] expected = {NonComformanceToModelException.ERR02, null, null, NonComformanceToModelException.ERR03};
		for(int n=0;n<4;n++)
		{
			try
			{
				inst.save();
				// Reached only when save succeeds, so the expected entry must be null for that
				// count.
				assertNull("saved with " + n + " shelves", expected[n]);
			}
			catch(NonComformanceToModelException e)
			{
				assertTrue(e.getMessage(), e.getMessage().startsWith(expected[n] + " -> Shop::shelves"));
			}
			// The second shelf is a CornerShelf, so a subclass instance counts towards the shelves
			// bound.
			shelves.add(inst.create(n == 1 ? "CornerShelf" : "Shelf"));
			// the upper bound of items is unbounded
			EObject item = inst.create("stock.Item");
			item.eSet(m.getPropertyForName("stock.Item", "label"), "i" + n);
			items.add(item);
		}
	}

	@Test
	public void saveElsewhere() throws Exception
	{
		Instance inst = library("named");
		inst.setName("renamed");
		// Saved under the new name only; the old name is checked below never to have been written.
		inst.save();
		assertTrue(new File(dir + "renamed.library").exists());
		assertTrue(inst.toString().contains("instance " + dir + "renamed.library\n"));

		// Changing the path keeps the name, and the save below writes into the other subdirectory,
		// which the test never creates itself.
		inst.setPath(dir + "other");
		inst.save();
		assertTrue(new File(dir + "other/renamed.library").exists());
		assertFalse(new File(dir + "named.library").exists());
	}

	/**
	 * A library document whose book points to the writer through an XMI path, so loading must
	 * resolve that reference.
	 */
	private static final String XMI = "<?xml version=\"1.0\" encoding=\"ASCII\"?>\n"
		+ "<library:Library xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:library=\"http://example/library\" name=\"City\">\n"
		+ "  <books title=\"Notes\" author=\"//@writers.0\"/>\n"
		+ "  <writers name=\"Ada\"/>\n"
		+ "</library:Library>\n";

	@Test
	public void loadWrittenFile() throws Exception
	{
		// Written with the model's extension so loadInstance, given the name without it, finds the
		// file.
		FileGesture.saveFile(XMI, new File(dir + "city.library"));
		Instance inst = model.loadInstance(dir + "city");
		// Library, book and writer all count as objects, but only the library as a root.
		assertEquals(3, inst.getNumberOfObjects());
		assertEquals(1, inst.getNumberOfRoots());
		EObject library = inst.getRoot(0);
		assertSame(model.getClassForName("Library"), library.eClass());
		assertEquals("City", get(library, "name"));
		// Object 1 is the book and 2 the writer, in document order; the author reference resolves
		// to that same loaded writer.
		assertSame(inst.getObject(2), get(inst.getObject(1), "author"));

		// a root of a sub-package's class is written with the sub-package's nsURI
		Model store = ModelTest.store();
		FileGesture.saveFile("<?xml version=\"1.0\" encoding=\"ASCII\"?>\n<stock:Item xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
			+ " xmlns:stock=\"http://test/store/stock\" label=\"nail\"/>\n", new File(dir + "item.shop"));
		Instance item = store.loadInstance(dir + "item");
		assertSame(store.getClassForName("stock.Item"), item.getRoot(0).eClass());
	}

	@Test
	public void allInstancesOfADirectory() throws Exception
	{
		FileGesture.saveFile(XMI, new File(dir + "a.library"));
		FileGesture.saveFile(XMI, new File(dir + "b.library"));
		// Same content under another extension, so it is not counted.
		FileGesture.saveFile(XMI, new File(dir + "c.txt"));
		List all = model.getAllInstances(dir);
		assertEquals(2, all.size());
		assertEquals(3, ((Instance)all.get(1)).getNumberOfObjects());
		// a directory named without its trailing separator
		assertEquals(2, model.getAllInstances(tmp.getRoot().getPath()).size());
	}

	@Test
	public void descriptions() throws Exception
	{
		Instance inst = library("described");
		String s = inst.toString();
		assertTrue(s, s.contains("\ninstance " + dir + "described.library\n"));
		// The description gives the metamodel name and each root's own toString, under labels in
		// French.
		assertTrue(s, s.contains("Métamodèle : library\nRacines : \n" + inst.getRoot(0) + "\n"));
		String m = model.toString();
		assertTrue(m, m.contains("MODEL : library\n"));
		// Meta roots are listed under a dashed rule in alphabetic order, one per line, indented by
		// four spaces.
		assertTrue(m, m.contains("META ROOTS : \n-------------------------------------------\n    Book\n    Library\n    Writer\n"));
	}
}
