/*
 * Context-menu action that deletes the checkpoint under the mouse from the PlaneTrail it was built
 * with. Both enable and performAction look up the checkpoint at the same component point, so the
 * action is offered only when that point hits a checkpoint.
 */
package org.welredor.map.actions;

import org.welredor.map.newui.Checkpoint;
import org.welredor.map.newui.PlaneTrail;
import org.welredor.util.MouseLocationAwareAction;
import org.welredor.util.MouseLocationContext;
import org.openide.util.NbBundle;

public class DeleteCheckpointAction extends MouseLocationAwareAction {
    private PlaneTrail target;

    public DeleteCheckpointAction(PlaneTrail target) {
        this(target, NbBundle.getMessage(DeleteCheckpointAction.class, "CTL_DeleteCheckPoint"));
    }
    public DeleteCheckpointAction(PlaneTrail target, String name) {
        super(name);
        this.target = target;
    }

    @Override
    protected void performAction(MouseLocationContext actionContext){
        Checkpoint cp = target.getMouseSelectedCheckPoint(actionContext.getPointOnComponent());
        // The lookup is repeated here, so a null result means nothing is under the point and
        // nothing is removed.
        if (cp != null)
            target.removeCheckpoint(cp);
    }

    @Override
    protected boolean enable(MouseLocationContext actionContext) {
        return target.getMouseSelectedCheckPoint(actionContext.getPointOnComponent())!=null;
    }
}
