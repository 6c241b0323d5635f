package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Features of this class
 * 	Get the files and/or directory of a given path
 * 	Recognize the possible extension
 * 	Creating folders
 * 	Copy some files
 * 	Read files
*/

public class FileGesture 
{
	/**
	* Get the list of files of a given directory
	* @param directory directory where to get the list
	*/
	
	public static File[] getFilesList(File directory)
	{
		// Precondition: directory must be an existing, readable directory, because listFiles()
		// returns null otherwise and l.length would throw a NullPointerException. The same holds
		// for the other listing methods.
		List res = new Vector();
		File[] l = directory.listFiles();
		File s;
		for(int i=0; i<l.length;i++)
		{
			s = l[i];
			if(s.isFile()) res.add(s);
			
		}
		l = new File[res.size()];
		for(int i=0; i<res.size();i++)
		{
			l[i] = (File)res.get(i);
		}
		return l;
	}
	
	
	/**
	* Get the list of directories of a given directory
	* @param directory directory where to get the list
	*/
	
	public static File[] getDirectoriesList(File directory)
	{
		File[] tab = directory.listFiles(); 
		Vector v = new Vector();
		for(int i=0; i<tab.length; i++)
		{
			if(tab[i].isDirectory())v.add(tab[i]);
		}
		File[] res = new File[v.size()];
		for(int i=0; i<v.size(); i++)
		{
			res[i] = (File)v.get(i);
		}
		return res;
	}
	
	
	/**
	* Get a list of files according to a given extension
	* @param directory directory where to get the list
	* @param extension file extension
	*/
	
	public static File[] getFilesListWithTheExtension(
		File directory, String extension)
	{
		List res = new Vector();
		File[] l = directory.listFiles();
		File f;
		
		for(int i=0; i<l.length;i++)
		{
			f = l[i];
			if(hasTheExtension(f,extension))  res.add(f);
		}
		l = new File[res.size()];
		for(int i=0; i<res.size();i++)
		{
			l[i] = (File)res.get(i);
		}
		return l;
	}
	
	
	/**
	* Get the possible extension of the file's name
	* @param file
	*/
	public static String getExtension(File file)
	{
		String fileName = file.getName();
		int i=0;
		while(i<fileName.length() && fileName.charAt(i)!='.') i++;
		i++;
		StringBuffer ext = new StringBuffer();
		while(i<fileName.length()) { ext.append(fileName.charAt(i));i++;}
		if(ext.length()>0) return ext.toString(); else return null;
	}
	
	
	
	/**
	* Get a string filename without the extension
	* @param file
	*/
	
	public static String getNameWithoutExtension(File file)
	{
		String name = file.getName();
		StringBuffer nameWithoutExtension = new StringBuffer();
		int i=0;
		// Stops at the first dot, so "archive.tar.gz" gives "archive" and ".bashrc" gives an empty
		// string.
		while(i<name.length() && name.charAt(i)!='.') {nameWithoutExtension.append(name.charAt(i));i++;}
		return nameWithoutExtension.toString();
	}
	
	
	/**
	* Test if the file has an extension
	* @param file
	*/
	
	public static boolean hasExtension(File file)
	{
		if(getExtension(file)!= null) return true; else return false;
	}
	
	
	/**
	* Test if the file has an extension "extension"
	* @param file
	* @param extension
	*/
	
	public static boolean hasTheExtension(File file, String extension)
	{
		String ext = getExtension(file);
		// A null extension matches exactly the files for which getExtension returns null.
		if(ext==null)
		{	
			if(extension==null) return true;else return false;
		}
		else 
			if (ext.equals(extension)) return true; else return false;
	}
	
	
	/**
	* Create a new directory according to a given file
	* @param newDirectory
	*/
	
	public static boolean createDirectory(File newDirectory)
	{
		// mkdirs also creates missing parent directories, and it returns false when the directory
		// already exists.
		return newDirectory.mkdirs();
	}
	
	

	
	/**
	* Copy a file and get the result
	* @param source
	* @param destination
	*/
	
	
	public static boolean copy(File source, File destination)
	{
		boolean resultat = false;
		boolean ok = true;

		FileInputStream sourceFile = null;
		FileOutputStream destinationFile = null;
		try 
		{
			destination.createNewFile();
		} catch (IOException e1) 
		{
			e1.printStackTrace();
			try 
			{
				ok = destination.createNewFile();
			} catch (IOException e2) 
			{
				e2.printStackTrace();
			}
		}
		// ok is only changed by the retry, so an existing destination still gets copied over.
		if(ok)
		{
			try 
			{
				sourceFile = new FileInputStream(source);
				destinationFile = new FileOutputStream(destination);
				int nbLecture;
				// Writing only nbLecture bytes matters because the last read usually fills just
				// part of the 512 KiB buffer.
				byte[] buffer = new byte[512*1024];
				while((nbLecture = sourceFile.read(buffer))!= -1)
				{
					destinationFile.write(buffer, 0, nbLecture);
				}
				// Reached only when every byte was copied, so true means a full copy.
				resultat = true;
			} catch (FileNotFoundException f)
			{
				f.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					sourceFile.close();
					destinationFile.close();
				} catch (Exception e)
				{
					/* nothing */
				}
			}
		}
		return resultat;
	}
	
	

	/**
	* Read a file
	* @param file
	*/
	
	public static String readAFile(File file) throws IOException
	{
		StringBuffer b = new StringBuffer();
		FileReader fr = new FileReader(file);
		int v = fr.read();
		while(v!=-1)
		{
			b.append((char)v);
			v = fr.read();
		}
		fr.close();
		return b.toString();
	}
	
	
	/**
	* Reading a file by lines
	* @param file
	*/
	
	public static String[] readAFileByLines(File file) throws IOException
	{
		List l = new Vector();
		boolean previousWasBreak = false;
		StringBuffer b = new StringBuffer();
		FileReader fr = new FileReader(file);
		
		int v = fr.read();
		while(v!=-1)
		{
			// Both CR and LF end a line, and a run of breaks counts as one. So "a\r\nb" and
			// "a\n\nb" both give ["a","b"], blank lines are dropped, and a leading break yields
			// one empty first line.
			if(v==13 || v==10) //si le caractere est un retour chariot
			{
				if(!previousWasBreak)
				{
					previousWasBreak=true;
					l.add(b.toString());
					b = new StringBuffer();
				}
			}
			else
			{
				previousWasBreak = false;
				b.append((char)v);
			}
			v = fr.read();
		}
		// last line without a trailing line break
		if(b.length()>0) l.add(b.toString());

		String[] tab = new String[l.size()];
		for(int i=0; i<l.size(); i++)
			tab[i] = (String)l.get(i);
		fr.close();
		return tab;
	}

	
	

	
	/**
	* save a file from a String
	* @param text
	* @param file
	*/
	
	public static void saveFile(String text, File file) throws IOException
	{
		MyFile f = new MyFile(file);
		f.ecriture(text);
	}
	
	
	/**
	* Save a file from a List 
	* text: is a collection of String (lines of the file)
	* @param text
	* @param file
	*/
	
	public static void saveFileByLines(List text, File file) throws IOException
	{
		StringBuffer b = new StringBuffer();
		for(int i=0; i<text.size(); i++)
		{
			// Every line, the last included, is followed by '\n'. Elements that are not Strings
			// throw ClassCastException.
			b.append(((String)text.get(i))+('\n'));
		}
		MyFile f = new MyFile(file);
		f.ecriture(b.toString());
	}
	
	
	
	/**
	* Search a file named by the string fileName in the directory tree where is
	* the current folder (directory)
	* @param fileName
	* @param directory
	*/
	
	public static File[] searchFilesInTree(String fileName, File directory)
	{
		List l = searchFilesInTree_rec(fileName, directory);
		File[] tab = new File[l.size()];
		for(int i =0; i<l.size(); i++)
			tab[i] = (File)l.get(i);
		return tab;
	}
	
	private static List searchFilesInTree_rec(String fileName, File directory)
	{
		// Depth-first: matches in this directory come before matches in its subdirectories.
		List l = new Vector();
		// A directory that cannot be listed (e.g. no read permission) holds no match.
		if(directory.list() == null) return l;
		File[] tab = getFilesList(directory);
		for(int i=0; i<tab.length; i++)
		{
			if(tab[i].getName().equals(fileName)) l.add(tab[i]);
		}
		
		tab = getDirectoriesList(directory);
		for(int i=0; i<tab.length; i++)
		{
			l.addAll(searchFilesInTree_rec(fileName,tab[i]));
		}
		return l;
	}
	
}
