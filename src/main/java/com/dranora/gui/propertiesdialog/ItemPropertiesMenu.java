package com.dranora.gui.propertiesdialog;

import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Diese Klasse kapselt ein Popup-Menu, durch das diverse Properties eines Items,
 * das vom Benutzer angeklickt wurde, angezeigt und geaendert werden koennen.
 */
public class ItemPropertiesMenu extends JPopupMenu implements ItemPropretiesComponent
{

	/**
	 * Shared by the nested actions for their labels, hence static.
	 */
	private static final OVResourceBundle mResBundle =
			OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.ResBundle");

	/**
	 * Diese Konstante legt fest, dass das Menu keine Aktionen mehr enthaelt
	 */
	private static final JMenuItem[] NO_SPECIAL_ACTIONS = new JMenuItem[ 0 ];

	/**
	 * Diese Variable enthaelt die Liste der Properties, die im Menu angezeigt werden.
	 */
	private ItemPropertiesList mCurrentProperties;

	/**
	 * Without a dialog no properties entry is offered and update only closes the menu.
	 */
	private ItemPropertiesDialog mDialog = null;

	/**
	 * Kept so PropertiesDialogAction can open the dialog near where the menu was shown.
	 */
	private int mXPos = 0;
	private int mYPos = 0;


	/**
	 * Standardkonstruktor
	 */
	public ItemPropertiesMenu()
	{

	}


	/**
	 * Standardkonstruktor
	 *
	 * @param dialog Der Dialog, durch das die Properties des Items geaendert werden soll
	 */
	public ItemPropertiesMenu( ItemPropertiesDialog dialog )
	{
		mDialog = dialog;
	}


	/**
	 * Diese Methode loescht die Liste von ItemProperties, damit das Menu gefahrlos geschlossen werden kann.
	 */
	public void clearProperties()
	{
		setPropertiesList(null);
	}


	/**
	 * Diese Methode zeigt das Menu auf dem uebergebenen Objekt an der uebergebenen Koordinate an.
	 *
	 * @param invoker          referenziert die Komponente, auf der das Menu angezeigt werden soll
	 * @param singleProperties Die ItemProperties, die im Menu dargestellt werden sollen
	 * @param hitX             Koordinate, an der das Menu dargestellt werden soll (x-Wert)
	 * @param hitY             Koordinate, an der das Menu dargestellt werden soll (y-Wert)
	 */
	public void show( Component invoker, ItemProperties singleProperties,
			int hitX, int hitY )
	{
		show(invoker, new ItemPropertiesList(singleProperties), hitX, hitY);
	}


	/**
	 * Diese Methode zeigt das Menu auf dem uebergebenen Objekt an der uebergebenen Koordinate an.
	 *
	 * @param invoker        referenziert die Komponente, auf der das Menu angezeigt werden soll
	 * @param propertiesList Die Liste von ItemPropertiesList, die im Menu dargestellt werden sollen
	 * @param x              Koordinate, an der das Menu dargestellt werden soll (x-Wert)
	 * @param y              Koordinate, an der das Menu dargestellt werden soll (y-Wert)
	 */
	public void show( Component invoker, ItemPropertiesList propertiesList,
			int x, int y )
	{
		mXPos = x;
		mYPos = y;

		// Entries from the previous show must go first, because setPropertiesList only appends.
		removeAll();

		setPropertiesList(propertiesList);

		show(invoker, x, y);
	}


	/**
	 * Diese Methode fuellt das Menu mit entsprechenden Eintraegen des uebergebenen ItemPropertiesList-Objekts.
	 *
	 * @param propertiesList Die Liste von ItemPropertiesList, die im Menu dargestellt werden sollen
	 */
	public void setPropertiesList( ItemPropertiesList propertiesList )
	{
		int helpKey = 0;

		// Unlike the panel, this method does not clear the menu, so it relies on show or dispose
		// having emptied it.
		mCurrentProperties = propertiesList;

		boolean elementFound = false;

		if( ( mCurrentProperties == null ) || mCurrentProperties.isEmpty() )
		{
			// nichts machen

		}
		else
		{
			helpKey = mCurrentProperties.getDefaultHelpKey();

			Iterator mainPropertiesListIterator = mCurrentProperties.propertiesListIterator();

			while( mainPropertiesListIterator.hasNext() )
			{
				ItemPropertiesList currPropertiesList =
						(ItemPropertiesList) mainPropertiesListIterator.next();

				// A separator goes before each ID group after the first one that produced an
				// entry.
				if( elementFound )
				{
					addSeparator();
				}

				// Groups with more than one entry get one submenu per entry, named after it, so
				// equal keys of different items stay apart.
				boolean multipleEntries = ( currPropertiesList.size() > 1 );

				Iterator propertiesIterator = currPropertiesList.propertiesIterator();
				while( propertiesIterator.hasNext() )
				{

					ItemProperties currProperties = (ItemProperties) propertiesIterator.next();

					if( currProperties.hasProperties() )
					{
						JComponent menu = this;

						if( multipleEntries )
						{
							menu = new JMenu(currProperties.getDisplayName());
							// The submenu is added here and again below once an entry exists;
							// adding a component twice to the same parent only moves it to the
							// end.
							add(menu);
						}

						Iterator i = currProperties.iterator();

						while( i.hasNext() )
						{
							PropertyKey element = (PropertyKey) i.next();

							if( currProperties.isVisible(element) && currProperties.isValueSet(element) )
							{
								JComponent component = element.getType().getMenuComponent(this, currProperties, element);

								if( component != null )
								{
									elementFound = true;

									menu.add(component);
								}
							}
						}

						// elementFound covers all groups so far, so an empty submenu can stay if
						// an earlier group already had entries.
						if( elementFound && ( menu != this ) )
						{
							add(menu);
						}
					}
				}
			}

			// A help key of 0 means no help; the whole list shares the default entry's key.
			if( helpKey != 0 )
			{
				if( elementFound )
				{
					addSeparator();
				}

				// The help context is set as soon as the menu is built, before the user picks
				// help.
				HelpSystem.getHelpSystem().setContextKey(helpKey);
				JMenuItem helpDialog = new JMenuItem(new HelpDialogAction(helpKey, this));
				add(helpDialog);
			}

			if( mDialog != null )
			{
				addSeparator();

				// The dialog entry is only enabled if at least one property entry was produced.
				JMenuItem propertiesDialog = new JMenuItem(new PropertiesDialogAction(mDialog, this, elementFound));
				add(propertiesDialog);
			}
		}
	}


	/**
	 * Diese Methode sorgt dafuer, dass das Menu aktualisiert wird.
	 */
	public void update()
	{
		if( mDialog != null )
		{
			// Throws if the properties were cleared, so update must only run while a list is
			// shown.
			mDialog.setDisplayItem(mCurrentProperties, mCurrentProperties.getDisplayItem(), true);
		}
		close();
	}


	/**
	 * Diese Methode schliesst das Menu
	 */
	public void close()
	{
		setVisible(false);
	}


	/**
	 * Diese Methode muss aufgerufen werden, wenn das Menu entsorgt werden soll - sie raeumt das uebergeordnete
	 * JPopUpMenu auf und meldet die Menuaktionen wieder ab.
	 */
	public void dispose()
	{
		mCurrentProperties = null;

		mDialog = null;

		// Detaching the actions drops their references to this menu and the dialog before the
		// items are removed.
		Component[] components = getComponents();

		for( int i = 0; i < components.length; i++ )
		{
			if( components[ i ] instanceof AbstractButton )
			{
				( (AbstractButton) components[ i ] ).setAction(null);
			}
		}

		removeAll();
	}


	/**
	 * Diese Klasse stellt eine Menuaktion dar, durch die die Helpscreens aufgerufen werden koennen.
	 */
	public static class HelpDialogAction extends ActionSet.SafeAction
	{
		private int mHelpKey = 0;

		private ItemPropertiesMenu mParentItemPropertiesMenu;

		/**
		 * Standardkonstruktor
		 *
		 * @param helpKey                  Der Helpscreen
		 * @param parentItemPropertiesMenu Das aufrufende Menu
		 */
		private HelpDialogAction( int helpKey, ItemPropertiesMenu parentItemPropertiesMenu )
		{
			super(mResBundle.getString("help"));
			mHelpKey = helpKey;
			mParentItemPropertiesMenu = parentItemPropertiesMenu;
			// Always enabled in practice, since the menu only creates this action for a non-zero
			// key.
			setEnabled(mHelpKey != 0);
		}


		/**
		 * Diese Methode fuehrt die Aktion aus. Dabei wird der entsprechende Helpscreen angezeigt.
		 */
		public boolean perform()
		{
			if( mHelpKey != 0 )
			{
				HelpSystem.getHelpSystem().displayHelpScreen(mHelpKey);
				// update closes the menu after the help screen is opened.
				mParentItemPropertiesMenu.update();
			}
			return true;
		}
	}


	/**
	 * Diese Klasse stellt eine Menuaktion dar, durch die Eigenschaften des aktuell
	 * im Menu aufgelisteteten Items angeschaut und geaendert werden koennen.
	 */
	public static class PropertiesDialogAction extends ActionSet.SafeAction
	{
		private ItemPropertiesDialog mDialog = null;
		private ItemPropertiesMenu mParentItemPropertiesMenu;

		/**
		 * Standardkonstruktor
		 *
		 * @param dialog                   Der Dialog, in dem die anwendungsspezifischen Items verwaltet werden
		 * @param parentItemPropertiesMenu Das aufrufende Menu
		 * @param enabled                  Ob die Aktion aktiviert sein soll
		 */
		private PropertiesDialogAction( ItemPropertiesDialog dialog, ItemPropertiesMenu parentItemPropertiesMenu,
				boolean enabled )
		{
			super(mResBundle.getString("properties"));
			mDialog = dialog;
			mParentItemPropertiesMenu = parentItemPropertiesMenu;
			// Disabled while the dialog is already visible, so a second show cannot be triggered
			// from the menu.
			setEnabled(enabled && ( mDialog != null ) && ( ! mDialog.isVisible() ));
		}


		/**
		 * Diese Methode fuehrt die Aktion aus. Dabei wird der Properties-Dialog angezeigt.
		 *
		 * @param x X-Koordinate, an der das Popup geoeffnet werden soll
		 * @param y Y-Koordinate, an der das Popup geoeffnet werden soll
		 */
		public boolean doIt( int x, int y )
		{
			if( mDialog != null )
			{
				// Offset by 10 pixels so the dialog does not open exactly under the pointer.
				// Example: a menu at (200, 150) opens the dialog at (210, 160).
				mDialog.show(x + 10, y + 10);
				mParentItemPropertiesMenu.update();
			}
			return true;
		}


		/**
		 * Diese Methode fuehrt die Aktion aus. Dabei wird der Properties-Dialog angezeigt.
		 */
		public boolean perform()
		{
			return doIt(mParentItemPropertiesMenu.mXPos, mParentItemPropertiesMenu.mYPos);
		}
	}
}
