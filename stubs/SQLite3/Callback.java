/*
 * Replacement for javasqlite's SQLite3.Callback: the type of Database.exec's second argument.
 * Every caller passes null, so it has no members here.
 */
package SQLite3;

public interface Callback {
}
