// Stand-in for the B4A runtime's colour constants.
package anywheresoftware.b4a.keywords.constants;

public class Colors {
	public static final int Black = android.graphics.Color.BLACK;
	public static final int Blue = android.graphics.Color.BLUE;
	public static final int Transparent = android.graphics.Color.TRANSPARENT;
}
