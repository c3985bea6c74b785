/*
 * Counter shared across print batches: failed counts code-101 blocks, and total divides it.
 */
package drew6017.px.main;

class Req {
	public int failed = 0;
	public long total;
	
	public Req(long total) {
		this.total = total;
	}
	
}
