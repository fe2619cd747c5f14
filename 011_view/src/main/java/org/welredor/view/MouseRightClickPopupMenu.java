/*
 * Mouse listener that builds and shows a right-click popup menu on the clicked component, without
 * forwarding events anywhere. On each popup trigger from the right button the menu is rebuilt from
 * the held action array, where null entries become separators, then a separator and the actions of
 * every ImplicitViewPopupActionProvider found in the default Lookup. Both press and release call
 * showMenu, because platforms differ in which of the two reports the popup trigger.
 */
package org.welredor.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import org.welredor.api.view.ImplicitViewPopupActionProvider;
import org.welredor.util.MouseLocationAwareAction;
import org.welredor.util.MouseLocationContext;
import org.welredor.util.SwitchAbstractAction;
import org.openide.util.Lookup;

/**
 * Handle the management of the popup menu.
 */
public final class MouseRightClickPopupMenu extends MouseAdapter
{
	private Action[] popupActions;
	private JPopupMenu popupMenu;

	public MouseRightClickPopupMenu(Action[] popupActions)
	{
		this.popupActions = popupActions.clone();
	}

	public void setActions(Action[] popupActions)
	{
		this.popupActions = popupActions.clone();
	}

	public Action[] getActions()
	{
		// Returns the held array itself rather than a copy, so changes to it affect the next menu
		// built.
		return popupActions;
	}

	private void showMenu(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			if (e.getButton() == MouseEvent.BUTTON3)
			{
				popupMenu = new JPopupMenu();

				for (int i = 0; i < popupActions.length; ++i)
				{
					if (popupActions[i] == null)
					{
						popupMenu.addSeparator();
					}
					else
					{
						popupMenu.add(popupActions[i]);
					}
				}

				// With no fixed actions the provider actions start the menu with no separator
				// above them.
				if (popupActions.length > 0)
				{
					popupMenu.addSeparator();
				}
				MouseLocationContext context = new MouseLocationContext(e);

				Lookup lkup = Lookup.getDefault();
				Collection<? extends ImplicitViewPopupActionProvider> providers = lkup.lookupAll(ImplicitViewPopupActionProvider.class);
				for (ImplicitViewPopupActionProvider provider : providers)
				{
					AbstractAction[] actions = provider.getActions();
					if (actions != null)
					{
						for (AbstractAction action : actions)
						{
							addAbstractAction(popupMenu, action, context);
						}
					}
				}

				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Where the press is the popup trigger (X11), the menu opens here.
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showMenu(e);
	}

	/**
	 * Location-aware actions are swapped for an instance bound to the click's location, switch
	 * actions become check boxes set from isSelected at the moment the menu is built, and others
	 * are added as plain items.
	 */
	private static void addAbstractAction(JPopupMenu menu, AbstractAction action, MouseLocationContext context)
	{
		if (action instanceof MouseLocationAwareAction)
		{
			MouseLocationAwareAction contextAware = (MouseLocationAwareAction) action;
			menu.add(contextAware.createContextAwareInstance(context));
		}
		else if (action instanceof SwitchAbstractAction)
		{
			JCheckBoxMenuItem cb = new JCheckBoxMenuItem(action);
			cb.setSelected(((SwitchAbstractAction) action).isSelected());
			menu.add(cb);
		}
		else
		{
			menu.add(action);
		}
	}
}
