/*
 * Edits the position of the checkpoint under the mouse on a PlaneTrail. It finds the checkpoint at
 * the component point, shows its GPS location in a PointEditor dialog and, if the user confirms,
 * replaces it with a checkpoint at the edited place. enable uses the same lookup, so the action is
 * offered only over a checkpoint.
 */
package org.welredor.map.actions;

import java.awt.geom.Point2D;

import org.welredor.map.newui.Checkpoint;
import org.welredor.map.newui.PlaneTrail;
import org.welredor.map.view.PointEditor;
import org.welredor.util.GpsPoint2D;
import org.welredor.util.LocatorDialog;
import org.welredor.util.MouseLocationAwareAction;
import org.welredor.util.MouseLocationContext;
import org.openide.util.NbBundle;

public class ModifyCheckpointAction extends MouseLocationAwareAction {
    private PlaneTrail target;

    public ModifyCheckpointAction(PlaneTrail target) {
        this(target, NbBundle.getMessage(ModifyCheckpointAction.class, "CTL_ModifyCheckPoint"));
    }

    public ModifyCheckpointAction(PlaneTrail target, String name) {
        super(name);
        this.target = target;
    }


    @Override
    protected void performAction(MouseLocationContext actionContext) {
        Checkpoint cp = target.getMouseSelectedCheckPoint(actionContext.getPointOnComponent());
        if (cp!=null) {
            PointEditor editor = new PointEditor();
            Point2D latlng = cp.getGpsLocation();
            // The stored point holds longitude as x and latitude as y, matching the replacement
            // Point2D built below, so y is passed first and x second.
            editor.setValue(new GpsPoint2D(latlng.getY(),latlng.getX()));
            if (LocatorDialog.Panel.showDialogPanel(editor, NbBundle.getMessage(ModifyCheckpointAction.class, "CTL_ModifyCheckPoint.title"))) {
                GpsPoint2D p = (GpsPoint2D)editor.getValue();
                // The checkpoint is replaced by a remove followed by an add, not moved in place. A
                // cancelled dialog changes nothing.
                target.removeCheckpoint(cp);
                target.addCheckpoint(new Point2D.Double(p.longitude,p.latitude));
            }
        }
    }

    @Override
    protected boolean enable(MouseLocationContext actionContext) {
        return target.getMouseSelectedCheckPoint(actionContext.getPointOnComponent())!=null;
    }

}
