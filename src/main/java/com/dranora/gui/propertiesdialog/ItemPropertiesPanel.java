/*
 * Shows an ItemPropertiesList as a vertical column inside the parent component and sets the
 * parent's title from the list's default entry. setPropertiesList discards the old content and
 * walks the ID groups returned by propertiesListIterator. It gives each ItemProperties its own
 * two-column grid of label and editor rows, where the editor comes from the property key's type.
 * When no editor row is produced, a single placeholder label is shown instead. The inner key and
 * action listeners write user edits back through ItemProperties.setEntry, and they close the
 * parent or remove the item's display-list entry on some keys.
 */
package com.dranora.gui.propertiesdialog;

import com.dranora.gui.OVComponentInterface;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.fields.NumberParser;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.overlay.DisplayListItem;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Diese Klasse implementiert ein JPanel, das die Properties des aktuell markierten Items darstellt.
 */
class ItemPropertiesPanel extends JPanel implements ItemPropretiesComponent
{
	/**
	 * Source of the title and label texts and of the range error message.
	 */
	private static final OVResourceBundle mResBundle =
			OVResourceBundle.getBundle("com.dranora.gui.propertiesdialog.ResBundle");

	/**
	 * Diese Variable enthaelt den Zeiger auf die uebergeordnete Komponente
	 */
	private OVComponentInterface mParent;

	/**
	 * Diese Variable enthaelt die Properties des aktuell angeklickten Items
	 */
	private ItemPropertiesList mCurrentProperties;

	/**
	 * Inner column that setPropertiesList empties and refills on each call.
	 */
	private JPanel mMainPanel = new JPanel();

	/**
	 * Fixed width used for the one-pixel sizing strut and for the placeholder label.
	 */
	private int mPanelWidth;

	/**
	 * Collects every editor component placed in the grid; it is emptied at the start of each
	 * setPropertiesList call.
	 */
	private Vector mComponentList = new Vector();


	/**
	 * Standardkonstruktor
	 *
	 * @param parent Die uebergeordnete Komponente
	 * @param width  Die Breite der Komponente
	 */
	public ItemPropertiesPanel( OVComponentInterface parent, int width )
	{
		mParent = parent;

		mPanelWidth = width;

		mMainPanel.setLayout(new BoxLayout(mMainPanel, BoxLayout.Y_AXIS));

		add(mMainPanel, BorderLayout.CENTER);

	}


	/**
	 * Diese Methode liefert die Property-Beschreibung des aktuell angezeigten Items
	 *
	 * @return Die Property-Beschreibung
	 */
	public ItemPropertiesList getPropertiesList()
	{
		// Returns the list last passed to setPropertiesList, which is null after clearProperties.
		return mCurrentProperties;
	}


	/**
	 * Diese Methode loescht die Liste von ItemProperties, damit das Panel gefahrlos geloescht werden kann.
	 */
	public void clearProperties()
	{
		// With null the panel shows the "none_selected" title and an empty column, with no
		// placeholder label.
		setPropertiesList(null);
	}


	/**
	 * Diese Methode stellt eine neue Property-Beschreibung ins Panel
	 *
	 * @param propertiesList Die neue Property-Beschreibung
	 */
	public void setPropertiesList( ItemPropertiesList propertiesList )
	{
		// Rebuilds the whole content on each call, so calling it twice does not stack rows; the
		// parent is revalidated at the end in every case.
		int helpKey = 0;

		boolean isDefaultProperties = false;
		String displayName = "";
		// Height of the placeholder label shown when no editor row was produced.
		int entryHeight = 20;

		mCurrentProperties = propertiesList;

		// Clearing both the panel and the editor list first keeps mComponentList in step with what
		// is shown.
		mMainPanel.removeAll();
		mComponentList.removeAllElements();

		mMainPanel.setLayout(new BoxLayout(mMainPanel, BoxLayout.Y_AXIS));

		boolean elementFound = false;

		// A panel one pixel high and exactly mPanelWidth wide fixes the column width even when few
		// or narrow rows follow.
		JPanel sizePanel = new JPanel();
		sizePanel.setMaximumSize(new HDimension(mPanelWidth, 1));
		sizePanel.setMinimumSize(new HDimension(mPanelWidth, 1));
		sizePanel.setPreferredSize(new HDimension(mPanelWidth, 1));
		mMainPanel.add(sizePanel);

		if( ( mCurrentProperties == null ) || mCurrentProperties.isEmpty() )
		{
			// nichts machen

			mParent.setTitle(mResBundle.getString("none_selected"));

			// Marking an empty selection as found suppresses the "no_properties" placeholder, so
			// only the "none_selected" title signals it.
			elementFound = true;

		}
		else
		{
			// Title data comes from the list's default entry, not from the items shown below it.
			isDefaultProperties = mCurrentProperties.isDefaultProperties();
			displayName = mCurrentProperties.getDefaultDisplayName();
			helpKey = mCurrentProperties.getDefaultHelpKey();

			Iterator mainPropertiesListIterator = mCurrentProperties.propertiesListIterator();

			while( mainPropertiesListIterator.hasNext() )
			{
				ItemPropertiesList currPropertiesList =
						(ItemPropertiesList) mainPropertiesListIterator.next();

				// When more than one item shares an ID, each label also carries the item's display
				// name ("multi_item_label"), so rows from different items can be told apart.
				boolean multipleEntries = ( currPropertiesList.size() > 1 );

				Iterator propertiesIterator = currPropertiesList.propertiesIterator();

				while( propertiesIterator.hasNext() )
				{
					ItemProperties currProperties = (ItemProperties) propertiesIterator.next();

					// Each ItemProperties gets its own grid, so its row numbers start again at 0.
					JPanel contentPanel = new JPanel();
					GridBagLayout gridbag = new GridBagLayout();
					contentPanel.setLayout(gridbag);
					GridBagConstraints c = new GridBagConstraints();
					c.fill = GridBagConstraints.HORIZONTAL;
					c.anchor = GridBagConstraints.NORTHWEST;
					c.ipady = 0;
					c.ipadx = 0;
					// Two pixels of space on the left and right of every cell; there is no
					// vertical padding.
					c.insets = new Insets(0, 2, 0, 2);

					int row = 0;

					if( currProperties.hasProperties() )
					{
						Iterator i = currProperties.iterator();

						while( i.hasNext() )
						{
							PropertyKey element = (PropertyKey) i.next();

							// Only keys that are both visible and set get a row; a null editor
							// from the key's type skips the row and adds no label either.
							if( currProperties.isVisible(element) && currProperties.isValueSet(element) )
							{
								JComponent component = element.getType().getPanelComponent(this, currProperties, element);

								if( component != null )
								{
									elementFound = true;

									String displayValue = element.getI18NName();

									JPanel labelTextPanel = new JPanel();
									labelTextPanel.setLayout(new BoxLayout(labelTextPanel, BoxLayout.Y_AXIS));

									// The 4-pixel strut above the label moves it down to sit level
									// with the editor beside it.
									labelTextPanel.add(Box.createVerticalStrut(4));
									OVI18NLabel labeltext = new OVI18NLabel();

									if( ! multipleEntries )
									{
										labeltext.setText(
												new StringBuffer().append(
														"  ").append(mResBundle.getString(
														"item_label",
														new Object[]{ displayValue } )
												).toString() );
									}
									else
									{
										labeltext.setText(
												new StringBuffer().append(
														"  ").append(mResBundle.getString(
														"multi_item_label",
														new Object[]{ currProperties.getDisplayName(), displayValue } )
												).toString() );
									}

									labeltext.setFocusable(false);
									labelTextPanel.add(labeltext);

									// The label column takes weight 0, so it keeps its natural
									// width and the editor column, with weight 1, takes all extra
									// width.
									c.gridx = 0;
									c.gridy = row;
									c.gridwidth = 1;
									c.weightx = 0.0;

									gridbag.setConstraints(labelTextPanel, c);
									contentPanel.add(labelTextPanel);

									c.gridx = 1;
									c.gridy = row;
									c.gridwidth = 1;
									c.weightx = 1.0;

									mComponentList.add(component);

									gridbag.setConstraints(component, c);
									contentPanel.add(component);

									row++;
								}
							}
						}

						// The grid is added whenever the item has properties, even if every key
						// was skipped and the grid holds no rows.
						mMainPanel.add(contentPanel);
					}
				}
			}

			// The title format depends on the default entry's flag, and both formats take the
			// default display name as their only argument.
			if( isDefaultProperties )
			{
				mParent.setTitle(mResBundle.getString("default_properties", new Object[]{ displayName } ));
			}
			else
			{
				mParent.setTitle(mResBundle.getString("selected_properties", new Object[]{ displayName } ));
			}
		}


		// Only reached when a non-empty list produced no editor row at all.
		if( ! elementFound )
		{
			OVI18NLabel label = new OVI18NLabel();

			label.setHorizontalTextPosition(SwingConstants.RIGHT);
			label.setFocusable(false);
			label.setMaximumSize(new HDimension(mPanelWidth, entryHeight));
			label.setMinimumSize(new HDimension(mPanelWidth, entryHeight));
			label.setPreferredSize(new HDimension(mPanelWidth, entryHeight));
			label.setText(
					new StringBuffer().append(
							"  ").append(mResBundle.getString("no_properties")).toString() );
			label.setFont(OVFontFactory.STANDARD_FONT.getFont());

			JPanel labelPanel = new JPanel();
			labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
			labelPanel.add(label);
			labelPanel.add(Box.createHorizontalGlue());

			mMainPanel.add(labelPanel);
		}

		// Revalidating the parent, not only this panel, lets the enclosing component lay out the
		// changed content again.
		mParent.revalidate();
	}


	/**
	 * Diese Methode sorgt dafuer, dass das Panel aktualisiert wird.
	 */
	public void update()
	{
		// Revalidates only this panel; the content is not rebuilt.
		revalidate();
	}


	/**
	 * Diese Methode schliesst das Panel
	 */
	public void close()
	{
		// Closing is delegated because the parent owns the window.
		mParent.close();
	}


	/**
	 * Escape or Enter closes the parent. Delete, unless it was pressed in a text field, removes
	 * the list's default display item from its vector panel's display list, or closes the parent
	 * when there is no display item.
	 */
	private class DialogKeyAdapter extends KeyAdapter
	{
		public void keyPressed( KeyEvent e )
		{
			if( ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) || ( e.getKeyCode() == KeyEvent.VK_ENTER ) )
			{
				mParent.close();
			}
			else if( ( e.getKeyCode() == KeyEvent.VK_DELETE ) &&
					( ! ( e.getSource() instanceof JTextField ) ) )
			{
				DisplayListItem displayItem = getPropertiesList().getDisplayItem();

				if( displayItem != null )
				{
					displayItem.getVectorPanel().getDisplayList().removeElement(displayItem);
				}
				else
				{
					mParent.close();
				}
			}
		}
	}


	/**
	 * Edits an integer property through a text field and accepts only values within an inclusive
	 * range.
	 */
	private class IntegerFieldKeyAdapter extends KeyAdapter
	{
		private ItemProperties mProperties;
		private PropertyKey mKey;
		private int mMinValue = 0;
		private int mMaxValue = 0;


		public IntegerFieldKeyAdapter( ItemProperties properties, PropertyKey key )
		{
			// Without explicit bounds the accepted range is 0 to 100.
			this(properties, key, 0, 100);
		}


		public IntegerFieldKeyAdapter( ItemProperties properties, PropertyKey key, int min, int max )
		{
			mProperties = properties;
			mKey = key;
			mMinValue = min;
			mMaxValue = max;
		}


		/**
		 * Same as the dialog handler except that Enter does not close the parent.
		 */
		public void keyPressed( KeyEvent e )
		{
			if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
			{
				mParent.close();
			}
			else if( e.getKeyCode() == KeyEvent.VK_DELETE )
			{
				if( ! ( e.getSource() instanceof JTextField ) )
				{
					DisplayListItem displayItem = getPropertiesList().getDisplayItem();

					if( displayItem != null )
					{
						displayItem.getVectorPanel().getDisplayList().removeElement(displayItem);
					}
					else
					{
						mParent.close();
					}
				}
			}
		}


		/**
		 * On release, an emptied field (after Backspace or Delete) stores an empty entry. The keys
		 * F and D only beep. Any other text is parsed: with range 0..100, "42" is stored, while
		 * "150" brings up an error dialog naming 0 and 100 and the field is reset.
		 */
		public void keyReleased( KeyEvent e )
		{
			if( e.getSource() instanceof JTextField )
			{
				if( e.getSource() instanceof JTextField )
				{
					JTextField field = (JTextField) e.getSource();
					String text = field.getText();

					try
					{
						if( ( field.getText().length() < 1 ) && ( ( e.getKeyCode() == KeyEvent.VK_BACK_SPACE ) ||
								( e.getKeyCode() == KeyEvent.VK_DELETE ) ) )
						{
							mProperties.setEntry(mKey, "");
						}

						else
						{
							if( text.length() > 0 )
							{
								if( ( e.getKeyCode() == KeyEvent.VK_F ) ||
										( e.getKeyCode() == KeyEvent.VK_D ) )
								{
									Toolkit.getDefaultToolkit().beep();
								}
								else
								{
									int segments = NumberParser.parseInteger(text);

									if( ( segments >= mMinValue ) && ( segments <= mMaxValue ) )
									{
										mProperties.setEntry(mKey, text);
									}
									else
									{
										OVDialogs.showMessageDialog(ItemPropertiesPanel.this,
												mResBundle.getString(
														"enter_to_numbers",
														new Object[]{ mMinValue + "", mMaxValue + "" } ),
												JOptionPane.ERROR_MESSAGE);

										revalidate();

										field.setText(mProperties.getValue(mKey));
									}
								}
							}
						}
					}
					catch( Exception ex3 )
					{
						// Any exception, including a parse failure of the text, only beeps;
						// nothing is stored.
						Toolkit.getDefaultToolkit().beep();
					}

					// Runs after every branch, so the field always shows the stored value:
					// rejected input is reverted, and accepted input is shown again as stored.
					field.setText(mProperties.getValue(mKey));
				}
			}
		}
	}


	/**
	 * Stores "true" on every press; nothing ever resets the entry to false.
	 */
	private static class ButtonListener implements ActionListener
	{
		private ItemProperties mProperties;
		private PropertyKey mKey;


		public ButtonListener( ItemProperties properties, PropertyKey key )
		{
			mProperties = properties;
			mKey = key;
		}


		public void actionPerformed( ActionEvent e )
		{
			mProperties.setEntry(mKey, "true");
		}
	}


	/**
	 * Stores "false" for a radio button whose text is exactly "no" or for an unselected check box;
	 * any other source stores "true".
	 */
	private static class BooleanListener implements ActionListener
	{
		private ItemProperties mProperties;
		private PropertyKey mKey;


		public BooleanListener( ItemProperties properties, PropertyKey key )
		{
			mProperties = properties;
			mKey = key;
		}


		public void actionPerformed( ActionEvent e )
		{
			String value = "true";

			if( e.getSource() instanceof JRadioButton )
			{
				JRadioButton src = (JRadioButton) e.getSource();

				if( src.getText().equals("no") )
				{
					value = "false";
				}
			}
			else if( e.getSource() instanceof JCheckBox )
			{
				JCheckBox src = (JCheckBox) e.getSource();

				if( ! src.isSelected() )
				{
					value = "false";
				}
			}

			mProperties.setEntry(mKey, value);
		}
	}


	private static class ComboBoxFieldActionListener implements ActionListener
	{
		private ItemProperties mCurrentProperties;
		private PropertyKey mKey;


		public ComboBoxFieldActionListener( ItemProperties properties, PropertyKey key )
		{
			mCurrentProperties = properties;
			mKey = key;
		}


		/**
		 * Stores the selected item, a colon, then all items separated by commas; with items A, B,
		 * C and B selected the entry becomes "B:A,B,C".
		 */
		public void actionPerformed( ActionEvent evt )
		{
			JComboBox src = (JComboBox) evt.getSource();

			StringBuffer propertySB = new StringBuffer(
					new StringBuffer().append((String) src.getSelectedItem()).append(":").toString() );

			for( int cb = 0; cb < src.getItemCount(); cb++ )
			{
				if( cb != 0 )
				{
					propertySB.append(",");
				}

				propertySB.append(src.getItemAt(cb));
			}

			mCurrentProperties.setEntry(mKey, propertySB.toString());
		}
	}


}
