// Stand-in for the B4A HTTP utilities' service: only the type that the modules name.
package anywheresoftware.b4a.samples.httputils2;

public class httputils2service {
}
