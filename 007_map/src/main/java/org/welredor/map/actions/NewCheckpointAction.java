/*
 * Adds a checkpoint to a PlaneTrail. The mouse point is converted to a GPS position and shown in a
 * PointEditor dialog for adjustment, and the confirmed value is added as a new checkpoint. The
 * action is enabled only while the mouse point lies inside the trail's painting area.
 */
package org.welredor.map.actions;

import java.awt.geom.Point2D;

import org.welredor.map.newui.PlaneTrail;
import org.welredor.map.view.PointEditor;
import org.welredor.util.GpsPoint2D;
import org.welredor.util.LocatorDialog;
import org.welredor.util.MouseLocationAwareAction;
import org.welredor.util.MouseLocationContext;
import org.openide.util.NbBundle;

public class NewCheckpointAction extends MouseLocationAwareAction {
    private PlaneTrail target;

    public NewCheckpointAction(PlaneTrail target) {
        this(target, NbBundle.getMessage(NewCheckpointAction.class, "CTL_NewCheckPoint"));
    }
    public NewCheckpointAction(PlaneTrail target, String name) {
        super(name);
        this.target = target;
    }

    @Override
    protected void performAction(MouseLocationContext actionContext) {
       PointEditor editor = new PointEditor();
       Point2D latlng = target.getMouseGpsPosition(actionContext.getPointOnComponent());
       // x carries longitude and y carries latitude, matching the Point2D built on confirmation,
       // so y is passed first.
       editor.setValue(new GpsPoint2D(latlng.getY(),latlng.getX()));
       if (LocatorDialog.Panel.showDialogPanel(editor,NbBundle.getMessage(NewCheckpointAction.class, "CTL_NewCheckPoint.title"))) {
           GpsPoint2D p = (GpsPoint2D)editor.getValue();
           // If the dialog is cancelled, no checkpoint is added.
           target.addCheckpoint(new Point2D.Double(p.longitude,p.latitude));
       }
    }

    @Override
    protected boolean enable(MouseLocationContext actionContext) {
        return target.paintingAreaContains(actionContext.getPointOnComponent());
    }

}
