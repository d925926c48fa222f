/*
 * Collects a target url and an ordered list of form fields for a POST. addnvps appends, so
 * duplicate names are kept and sent in insertion order, and generaentity encodes the list as UTF-8
 * form data.
 */
package uty;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Url e coppie nome/valore di un form da inviare in post
 */
public class FormEntity {
	private String url;
	private List<NameValuePair> nvps = new ArrayList<NameValuePair>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addnvps(String nome, String valore) {
		nvps.add(new BasicNameValuePair(nome, valore));
	}

	public void clearnvps() {
		nvps.clear();
	}

	/**
	 * Returns the live list, so changes made through it appear in the next generaentity.
	 */
	public List<NameValuePair> getNvps() {
		return nvps;
	}

	/**
	 * For example, the pair (a, "1 2") is encoded as a=1+2.
	 */
	public UrlEncodedFormEntity generaentity() throws UnsupportedEncodingException {
		return new UrlEncodedFormEntity(nvps, "UTF-8");
	}
}
