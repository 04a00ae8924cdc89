// Replacement for afinal's AjaxParams: request parameters (text and files) for FinalHttp.
package net.tsz.afinal.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AjaxParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	/** A null key or value is dropped. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** A null key or file is dropped; a file that does not exist throws. */
	public void put(String key, File file) throws FileNotFoundException {
		if (key == null || file == null) {
			return;
		}
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		fileParams.put(key, file);
	}

	public List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	/** The text parameters as a URL-encoded query: k1=v1&k2=v2. */
	public String getParamString(String charset) {
		return URLEncodedUtils.format(getParamsList(), charset);
	}

	@Override
	public String toString() {
		return getParamString("UTF-8");
	}
}
