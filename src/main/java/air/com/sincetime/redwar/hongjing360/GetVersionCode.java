/*
 * Prints the fixed version string 7.0.0 to standard output.
 */
package air.com.sincetime.redwar.hongjing360;

public class GetVersionCode {

	public static void main(String[] args) {
		System.out.println("7.0.0");
	}

}
