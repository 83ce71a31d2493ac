package com.welvirix.champions.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Splits an SQL script into its statements: lines starting with "--" are comments, and a
 * statement ends with the ";" that closes a line.
 */
public class SQLFileLoader {

	public static ArrayList<String> loadSQL(InputStream is) throws IOException {
		ArrayList<String> statements = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder statement = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// Trimming lets indented comments and a ";" followed by spaces be recognised.
			line = line.trim();
			if (line.length() == 0 || line.startsWith("--")) {
				continue;
			}
			// The space keeps words on adjacent lines from running together.
			statement.append(line).append(' ');
			// Text after the last ";" is never returned.
			if (line.endsWith(";")) {
				statements.add(statement.toString().trim());
				statement.setLength(0);
			}
		}
		reader.close();
		return statements;
	}
}
