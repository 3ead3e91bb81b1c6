/*
 * Callback that receives the message when IndependenceCrasher.crash is called.
 */
package jp.co.zenledex.bisque.lib;

public interface IndependenceHandler
{
	void independence(String _Message);
}
