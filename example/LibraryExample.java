/*
 * Builds a small instance of the library metamodel, checks its conformance, saves it and prints
 * the result. The Model comes first because every object, property lookup and the file extension
 * are taken from it. Objects are created through the instance, linked by setting single references
 * and adding to many-valued lists, and only then checked and saved.
 */
import java.io.File;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import lanviRio.Instance;
import lanviRio.Model;
import lanviRio.RepositoryFactory;

/**
 * Loads example/library.ecore, creates a library with two books and a writer, checks it and saves
 * it as target/example/city.library.
 */
public class LibraryExample
{
	public static void main(String[] args) throws Exception
	{
		// The path is relative, so it resolves against the directory the program is started from.
		Model model = RepositoryFactory.INSTANCE.getRepository().getModel(new File("example/library.ecore"));
		// Given without an extension, so the last print line rebuilds the written file name from
		// the path, the name and the model's extension.
		Instance inst = model.createInstance("target/example/city");

		EObject library = inst.create("Library");
		EObject writer = inst.create("Writer");
		EObject first = inst.create("Book");
		EObject second = inst.create("Book");
		library.eSet(model.getPropertyForName("Library", "name"), "City library");
		writer.eSet(model.getPropertyForName("Writer", "name"), "Ada");
		first.eSet(model.getPropertyForName("Book", "title"), "Notes");
		// author is single-valued, so it is set directly; books and writers below are lists
		// fetched with eGet and extended in place.
		first.eSet(model.getPropertyForName("Book", "author"), writer);
		second.eSet(model.getPropertyForName("Book", "title"), "Letters");
		((List)library.eGet(model.getPropertyForName("Library", "books"))).add(first);
		((List)library.eGet(model.getPropertyForName("Library", "books"))).add(second);
		((List)library.eGet(model.getPropertyForName("Library", "writers"))).add(writer);

		// Printed before saving because save throws on a non-conforming instance, as the tests
		// show, so the result is seen even then.
		System.out.println("conformed: " + inst.isConformed());
		inst.save();
		System.out.println(inst);
		System.out.println("written: " + inst.getPath() + "city." + model.getExtension());
	}
}
