/*
 * Hosts a graph window whose content can be switched between a line graph and an arc gauge.
 * setStyle rebuilds the displayed component and carries the first graph item's data storage and
 * attribute over to the new one. The chosen style is saved with the other graph properties and
 * applied first when they are read back. A right-click menu opens a style editor dialog whose
 * accepted value is fed into setStyle.
 */
package org.welredor.view.graph;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.welredor.graph.GraphItem;
import org.welredor.graph.LineGraph;
import org.welredor.graph.gauge.ArcGradientGauge;
import org.welredor.util.LocatorDialog;
import org.welredor.view.AbstractGraphTopComponent;
import org.welredor.view.ForwardingMouseRightClickPopupMenu;
import org.welredor.view.actions.LineGraphPropertiesWindowAction;
import org.openide.util.NbBundle;

public abstract class StyleGraphTopComponent extends AbstractGraphTopComponent {

    public static final String STYLE_GRAPH = "styleGraph";
    public static final String STYLE_GAUGE = "styleGauge";
    /**
     * Key under which the current style string is stored in the persisted graph properties.
     */
    public static final String PROP_STYLE_GRAPH = "StyledGraph.style";
    /** The graph windows start with a line graph. */
    private String style = STYLE_GRAPH;

    public void setStyle(String style) {
        // The item list is taken from the old component before it is replaced, so the new
        // component can be seeded from it.
        List itemList = getGraphComponent().getGraphItems();
        this.style = style;

        // Clears all children so only the newly built component sits in the center.
        removeAll();
        // Any value other than STYLE_GAUGE, including null or an unknown string, builds a line
        // graph, while the field still keeps the value as given; for example "foo" shows a line
        // graph and getStyle returns "foo".
        if (STYLE_GAUGE.equals(style)) {
            ArcGradientGauge gaugeUI = new ArcGradientGauge();
            if (!itemList.isEmpty()) {
                // Only the first item is carried over, so a graph showing three items comes back
                // with one.
                GraphItem gi = getGraphComponent().getGraphItems().get(0);
                if (gi != null) {
                    gaugeUI.addDataStorageAttribute(gi.getDataStorageID(),
                            gi.getAttributeID());
                }
            }
            setGraphComponent(gaugeUI);
            add(gaugeUI, BorderLayout.CENTER);
        } else {
            LineGraph lineGraph = LineGraph.createInstance();
            if (!itemList.isEmpty()) {
                GraphItem gi = getGraphComponent().getGraphItems().get(0);
                if (gi != null) {
                    lineGraph.addDataStorageAttribute(gi.getDataStorageID(),
                            gi.getAttributeID());
                }
            }
            setGraphComponent(lineGraph);
            add(lineGraph, BorderLayout.CENTER);
        }
        // The window's minimum size follows the preferred size of the component just installed.
        setMinimumSize(graphComponent.getPreferredSize());
    }

    public String getStyle() {
        return style;
    }

    @Override
    protected ForwardingMouseRightClickPopupMenu createMouseListener() {
        return new ForwardingMouseRightClickPopupMenu(this,
                new Action[] {
                    new StyleGraphEditorOpenAction(this),
                    new LineGraphPropertiesWindowAction() });

    }

    @Override
    protected void writeGraphProperties(Properties p) {
        p.setProperty(PROP_STYLE_GRAPH, style);
        super.writeGraphProperties(p);
    }

    @Override
    protected void readGraphProperties(Properties p) {
        // A missing key falls back to the line graph, and the component is swapped before the
        // superclass reads its own properties.
        setStyle(p.getProperty(PROP_STYLE_GRAPH, STYLE_GRAPH));
        super.readGraphProperties(p);
    }

    private class StyleGraphEditorOpenAction extends AbstractAction {

        private final AbstractGraphTopComponent c;

        public StyleGraphEditorOpenAction(AbstractGraphTopComponent c) {
            super(NbBundle.getMessage(StyleGraphEditorOpenAction.class,
                    "StyleGraphEditorOpenAction.StyleGraphEditorOpenAction.text"));

            this.c = c;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            StyleGraphEditor editor = new StyleGraphEditor();
            // The editor starts at the current style, and the style changes only when the dialog
            // reports acceptance.
            editor.setValue(getStyle());
            if (LocatorDialog.Panel.showDialogPanel(editor,
                    NbBundle.getMessage(StyleGraphEditorOpenAction.class,
                    "StyleGraphEditorOpenAction.StyleGraphEditorOpenAction.text"))) {
                setStyle(editor.getValue());
            }
        }
    }
}
