// Stand-in for the B4A string utilities library.
package anywheresoftware.b4a.objects;

import java.net.URLDecoder;

public class StringUtils {
	public String DecodeUrl(String url, String charset) throws java.io.UnsupportedEncodingException {
		return URLDecoder.decode(url, charset);
	}
}
