package utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Managing read/write files data
 */

public class MyFile
{


	private String filename;

	public MyFile(String f)
	{
		this.filename= f;
	}

	public MyFile(File f)
	{
		this.filename = f.getPath();
	}

	/*
	* lire le contenu d'un fichier texte et le retourner dans une chaine
	 */

	public String lecture() throws IOException
	{
			String res="";
			BufferedReader reader = new BufferedReader( new FileReader (filename));
			try
			{
				String line = null;
				while( ( line = reader.readLine() ) != null )
				{
				 // Each line gets "\n", so CRLF files come back with LF endings and a final newline is
				 // always added.
				 res = res + line + "\n";
				}
			}
			finally
			{
				reader.close();
			}
			return res;
	}

	/*
	* ecrire dans un fichier texte le contenu d'une chaine
	 */

	public void ecriture(String string) throws IOException
	{
		// FileWriter replaces any existing content of the file.
		BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
		try
		{
			writer.write(string);
		}
		finally
		{
			writer.close();
		}
	}

}
