/*
 * Wraps a jericho Element and reads its attributes, where a null attribute value means the
 * attribute is absent. setelement rejects null, but the no-argument constructor leaves element
 * null, so setelement must be called before any lookup.
 */
package uty;

import net.htmlparser.jericho.Element;

/**
 * Accesso agli attributi di un elemento html
 */
public class ElementAttr {
	private Element element;

	public ElementAttr() {
	}

	public ElementAttr(Element element) {
		setelement(element);
	}

	public void setelement(Element element) {
		if (element == null)
			throw new IllegalArgumentException("Elemento nullo");
		this.element = element;
	}

	public Element getelement() {
		return element;
	}

	public boolean haveattr(String nome) {
		return element.getAttributeValue(nome) != null;
	}

	public String getattributo(String nome) {
		return element.getAttributeValue(nome);
	}
}
