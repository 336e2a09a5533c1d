package com.zzbook.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtil {
	/**
	 * Copies the bytes of the source file to the destination, replacing what stands there. The
	 * destination folder must exist.
	 */
	public static void copyFile(String strSrc, String strDest) throws IOException {
		// A missing source or destination folder throws NoSuchFileException, an IOException.
		Files.copy(Paths.get(strSrc), Paths.get(strDest),
				StandardCopyOption.REPLACE_EXISTING);
	}
}
