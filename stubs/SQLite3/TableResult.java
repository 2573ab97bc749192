/*
 * Replacement for javasqlite's SQLite3.TableResult: the rows of a query, each a String[] of the
 * column values in select order. See Database.
 */
package SQLite3;

import java.util.ArrayList;
import java.util.List;

public class TableResult {

	public List<String[]> rows = new ArrayList<String[]>();
}
