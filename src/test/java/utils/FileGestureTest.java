/*
 * Checks the file utilities on a temporary tree: creating directories, writing and copying,
 * listing and searching, reading whole files and by lines, then how names split into base and
 * extension and how line breaks are read. Each test works inside its own temporary folder, so the
 * listing counts depend only on what the test creates.
 */
package utils;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 18: the file utilities, then their rules on names, extensions and line breaks.
 */
public class FileGestureTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void filesOfATree() throws Exception
	{
		File root = tmp.getRoot();
		File sub = new File(root, "a/b");
		// The missing parent a is created along with b, as the directory listing below shows.
		assertTrue(FileGesture.createDirectory(sub));
		File text = new File(root, "notes.txt");
		FileGesture.saveFile("one\ntwo", text);
		FileGesture.saveFileByLines(Arrays.asList(new String[] {"x", "y"}), new File(root, "list.csv"));
		assertTrue(FileGesture.copy(text, new File(sub, "notes.txt")));

		// Only the two files written straight into root count; the directory a is listed apart.
		assertEquals(2, FileGesture.getFilesList(root).length);
		assertEquals(Arrays.asList(new File[] {new File(root, "a")}), Arrays.asList(FileGesture.getDirectoriesList(root)));
		assertEquals(Arrays.asList(new File[] {text}), Arrays.asList(FileGesture.getFilesListWithTheExtension(root, "txt")));
		// The search also walks subdirectories and lists the root's match before the deeper one.
		assertEquals(Arrays.asList(new File[] {text, new File(sub, "notes.txt")}), Arrays.asList(FileGesture.searchFilesInTree("notes.txt", root)));

		assertEquals("one\ntwo", FileGesture.readAFile(new File(sub, "notes.txt")));
		// saveFileByLines ends every line, the last included, with a line break.
		assertEquals("x\ny\n", FileGesture.readAFile(new File(root, "list.csv")));
		assertEquals(Arrays.asList(new String[] {"one", "two"}), Arrays.asList(FileGesture.readAFileByLines(text)));

		MyFile f = new MyFile(new File(root, "my.txt"));
		// The CRLF written is read back as LF, with a final LF added.
		f.ecriture("a\r\nb");
		assertEquals("a\nb\n", f.lecture());

		// a subdirectory that cannot be read holds no match; this needs a user that file rights bind
		File locked = new File(root, "locked");
		assertTrue(FileGesture.createDirectory(locked));
		locked.setReadable(false);
		// Skips the rest when the running user can still read the directory, as a superuser can.
		Assume.assumeFalse(locked.canRead());
		assertEquals(2, FileGesture.searchFilesInTree("notes.txt", root).length);
	}

	@Test
	public void namesAndExtensions()
	{
		File archive = new File("archive.tar.gz");
		// The extension starts at the first dot, so a double extension comes back whole and only
		// its full form matches.
		assertEquals("tar.gz", FileGesture.getExtension(archive));
		assertEquals("archive", FileGesture.getNameWithoutExtension(archive));
		assertTrue(FileGesture.hasTheExtension(archive, "tar.gz"));
		assertFalse(FileGesture.hasTheExtension(archive, "gz"));

		File plain = new File("README");
		// No dot gives a null extension, and asking for a null extension matches only such a file.
		assertNull(FileGesture.getExtension(plain));
		assertFalse(FileGesture.hasExtension(plain));
		assertTrue(FileGesture.hasTheExtension(plain, null));
		assertFalse(FileGesture.hasTheExtension(archive, null));

		// A leading dot starts the extension, leaving an empty base name.
		assertEquals("", FileGesture.getNameWithoutExtension(new File(".bashrc")));
	}

	@Test
	public void lineBreaks() throws Exception
	{
		File f = tmp.newFile("lines.txt");
		FileGesture.saveFile("\na\r\nb\n\n\rc", f);
		// any run of CR and LF ends one line; a leading break gives one empty line
		assertEquals(Arrays.asList(new String[] {"", "a", "b", "c"}), Arrays.asList(FileGesture.readAFileByLines(f)));
	}
}
