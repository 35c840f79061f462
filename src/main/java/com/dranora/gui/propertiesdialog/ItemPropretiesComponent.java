package com.dranora.gui.propertiesdialog;

/**
 * Interface fuer Komponenten, durch die diverse Properties eines Items,
 * das vom Benutzer angeklickt wurde, angezeigt und geaendert werden koennen.
 */
public interface ItemPropretiesComponent
{

	/**
	 * Diese Methode sorgt dafuer, dass die Komponente aktualisiert wird.
	 */
	abstract public void update();


	/**
	 * Diese Methode schliesst die Komponente
	 */
	abstract public void close();

}
