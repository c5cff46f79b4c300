/*
 * Stand-in for China Mobile's MM purchase SDK: only the instance the extension keeps at init.
 */
package mm.purchasesdk;

public class Purchase {

	private static final Purchase INSTANCE = new Purchase();

	public static Purchase getInstance() {
		return INSTANCE;
	}
}
