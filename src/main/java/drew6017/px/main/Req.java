/*
 * Counter shared across print batches: i counts code-101 blocks, and l divides it.
 */
package drew6017.px.main;

class Req {
	public int i = 0;
	public long l;
	
	public Req(long l) {
		this.l = l;
	}
	
}
