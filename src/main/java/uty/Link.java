package uty;

/**
 * Voci del menu del Cassetto Previdenziale: la chiave e' il testo della voce e di ogni voce
 * che la contiene, ciascuno seguito da "|" (vedi Connettore.recuperamenu)
 */
public enum Link {
	CONSULTAZIONEIMPORTIANF("Assegni al nucleo familiare|Consultazione importi ANF|");

	private final String link;

	Link(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}
}
