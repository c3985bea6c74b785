/*
 * Chainable builder that fills a HashMap; pack returns that same map.
 */
package drew6017.px.util;

import java.util.HashMap;

public class HashBuilder<K,V> {

	private HashMap<K, V> hash = new HashMap<K, V>();
	
	public HashBuilder<K, V> put(K k, V v){
		hash.put(k, v);
		return this;
	}
	
	
	public HashMap<K,V> pack(){
		return hash;
	}
	
}
