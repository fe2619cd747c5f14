/*
 * Shows a right-click popup menu over a component and passes every mouse, wheel and motion event
 * it receives on to a parent component through dispatchEvent. The menu is rebuilt on each
 * right-button popup trigger from the held action array, followed by actions from every
 * ImplicitViewPopupActionProvider found in the default Lookup. Press and release both try to open
 * the menu, so the listener can sit on a child component without hiding mouse input from the
 * parent.
 */
package org.welredor.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.welredor.api.view.ImplicitViewPopupActionProvider;
import org.welredor.util.MouseLocationAwareAction;
import org.welredor.util.MouseLocationContext;
import org.welredor.util.SwitchAbstractAction;
import org.openide.util.Lookup;

/**
 * Handle the management of the popup menu.
 */
public final class ForwardingMouseRightClickPopupMenu implements MouseListener, MouseWheelListener, MouseMotionListener
{
	/**
	 * Null elements become separators. Arrays are cloned on the way in, so later edits to the
	 * caller's array do not reach the menu.
	 */
	private Action[] popupActions;
	private JPopupMenu popupMenu;
	private JComponent parent;

	public ForwardingMouseRightClickPopupMenu(JComponent parent, Action[] popupActions)
	{
		this.popupActions = popupActions.clone();
		this.parent = parent;
	}

	public void setActions(Action[] popupActions)
	{
		this.popupActions = popupActions.clone();
	}

	public Action[] getActions()
	{
		// Returns the held array itself, not a copy, so writes to it change the next menu built.
		return popupActions;
	}

	private void showMenu(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			if (e.getButton() == MouseEvent.BUTTON3)
			{
				popupMenu = new JPopupMenu();

				for (Action popupAction : popupActions)
				{
					if (popupAction == null)
					{
						popupMenu.addSeparator();
					}
					else
					{
						popupMenu.add(popupAction);
					}
				}

				// Separates the fixed actions from the provider actions; with an empty array no
				// leading separator is added.
				if (popupActions.length > 0)
				{
					popupMenu.addSeparator();
				}
				MouseLocationContext context = new MouseLocationContext(e);

				// Providers are looked up on every opening, so the provider set and their actions
				// are read fresh each time.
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

	/**
	 * Location-aware actions are replaced by an instance built for this click's location, switch
	 * actions become a check box showing their selected state at build time, and any other action
	 * is added as a plain item.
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

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Where the release is the popup trigger, the menu opens before the parent receives the
		// event.
		showMenu(e);
		parent.dispatchEvent(e);
	}

	//
	// Mouse events
	//
	@Override
	public void mouseClicked(MouseEvent e)
	{
		parent.dispatchEvent(e);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		parent.dispatchEvent(e);
		// Where the press is the popup trigger (X11), the menu opens here, after the window has
		// taken the press.
		showMenu(e);
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		parent.dispatchEvent(e);
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		parent.dispatchEvent(e);
	}

	//
	// Mouse wheel and motion events
	//
	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		parent.dispatchEvent(e);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		parent.dispatchEvent(e);
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		parent.dispatchEvent(e);
	}
}
