package uty;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Segment;

/**
 * Ricerca di elementi html (jericho) e normalizzazione dei link
 */
public class ElementUty {

	/** primo elemento "tag" con attributo "attr" uguale a "valore" */
	public static Element getelement(Segment seg, String tag, String attr, String valore) {
		List<Element> elementi = getallelements(seg, tag, attr, valore);
		return elementi.isEmpty() ? null : elementi.get(0);
	}

	/** primo elemento "tag" con attributo "attr" che inizia per "prefisso" */
	public static Element getelementstartwith(Segment seg, String tag, String attr, String prefisso) {
		for (Element e : getallelements(seg, tag, attr, null)) {
			if (e.getAttributeValue(attr).startsWith(prefisso))
				return e;
		}
		return null;
	}

	/** elementi "tag" con attributo "attr" uguale a "valore" (con valore null: ogni elemento che ha l'attributo) */
	public static List<Element> getallelements(Segment seg, String tag, String attr, String valore) {
		List<Element> ritorno = new ArrayList<Element>();
		for (Element e : seg.getAllElements(tag)) {
			String v = e.getAttributeValue(attr);
			if (v != null && (valore == null || v.equals(valore)))
				ritorno.add(e);
		}
		return ritorno;
	}

	/** vero se "elemento" contiene un elemento "tag" con attributo "attr" uguale a "valore" */
	public static boolean containelement(Element elemento, String tag, String attr, String valore) {
		return !getallelements(elemento, tag, attr, valore).isEmpty();
	}

	/**
	 * Rende assoluto un link della pagina corrente: un link con schema resta com'e', un
	 * "/percorso" va sull'host corrente, un link relativo sulla directory della pagina corrente
	 */
	public static String normalizzarichiesta(Connettore co, String href) throws TsException {
		try {
			URI uri = new URI(href.trim());
			if (uri.getScheme() != null)
				return uri.toString();
			if (href.trim().startsWith("/"))
				return co.targethost.toURI() + href.trim();
			return new URI(co.referer).resolve(uri).toString();
		} catch (Exception e) {
			throw new TsException(TsException.eErrori.NORMALIZE_ERROR);
		}
	}
}
