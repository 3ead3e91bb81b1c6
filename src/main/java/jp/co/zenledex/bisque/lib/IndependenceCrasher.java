/*
 * Sends crash messages to the IndependenceHandler registered by init; before init, crash throws an
 * IndependenceException carrying the message instead.
 */
package jp.co.zenledex.bisque.lib;

public class IndependenceCrasher {
	private IndependenceHandler _target = null;
	static IndependenceCrasher _instance = null;
	
	public IndependenceCrasher(IndependenceHandler _Target) { 
		_target = _Target;
		initInstance();
	}
	
	void initInstance() {}
	
	public static void init(IndependenceHandler _Target) {
		_instance = new IndependenceCrasher(_Target);
	}
	
	void crashInternal(String _Message) throws Exception {
		_target.independence(_Message);
	}
	
	/**
	 * A later init replaces the registered handler.
	 */
	public static void crash(String _Message) throws Exception {
		if(_instance == null) {
			throw new IndependenceException(_Message);
		}
		
		_instance.crashInternal(_Message);
	}

}
