/*
 * Keeps a list of geographic checkpoints and draws them as marker images over a map. Edits go
 * through add, remove, hide, clearInvisibles and removeAll into the nested CheckpointModel.
 * changeOccured then rebuilds an immutable CheckpointShape for the current view context's zoom
 * level and, when it differs, reports new bounds and end point to the TrailContainer. Rendering
 * and hit testing read only that snapshot and convert each checkpoint's GPS location through the
 * PlaneTrailRender they are given. Until setViewContext gets a non-null context no snapshot
 * exists, so nothing is drawn or hit.
 */
package org.welredor.map.newui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.welredor.api.view.LocatorUI;
import org.welredor.map.googlemaps.bg.GViewContext;
import org.welredor.map.googlemaps.core.GoogleGpsModel;

public class CheckpointPainter implements TrailPainter {

  private TrailContainer container;
  private GViewContext viewContext;
  /**
   * Marker images and the offset of the marker's anchor pixel inside them are read from UIManager
   * once, when the class initializes. The two shift values are unboxed, so their keys must be
   * present before this class loads.
   */
  private static final Image pointImg = new ImageIcon(
      (URL) UIManager.get(LocatorUI.PLANETRAIL_CHECK_POINT_URL)).getImage();
  private static final Image pointHoverImg = new ImageIcon(
      (URL) UIManager.get(LocatorUI.PLANETRAIL_CHECK_POINT_HOVER_URL)).getImage();
  private static final int pointLeftShift = (Integer) 
      UIManager.get(LocatorUI.PLANETRAIL_CHECK_POINT_LEFT);
  private static final int pointTopShift = (Integer) 
      UIManager.get(LocatorUI.PLANETRAIL_CHECK_POINT_TOP);

  /**
   * Latest shape built from the model; null when there is no view context or no checkpoints. It is
   * replaced, never changed in place, on each edit.
   */
  private CheckpointShape snapshot;
  private CheckpointModel model = new CheckpointModel();

  /**
   * Constructor.
   * 
   * @param container 
   */
  public CheckpointPainter(TrailContainer container)
  {
    this.container = container;
  }

  public void fireChange()
  {
    if (snapshot != null) {
      container.trailComponentBoundsChanged(
          new Rectangle(getTrailBounds()), snapshot.getEndPoint());
    } else {
      container.trailComponentBoundsChanged(null, null);
    }
  }

  /**
   * Sets new view context mode and rebuilds the shape.
   * 
   * @param viewContext
   */
  @Override
  public void setViewContext(GViewContext viewContext)
  {
    this.viewContext = viewContext;

    changeOccured();
  }

  /**
   * Add new checkpoint.
   * 
   * @param latLng - geographic coordinates: x is longitude, y is latitude
   * @return if true then shape is changed
   */
  public boolean add(Point2D latLng)
  {
    model.add(latLng);

    return changeOccured();
  }

  /**
   * Removes checkpoint from model.
   * 
   * @param cp - checkpoint for remove (by reference).
   * @return true if shape is changed
   */
  public boolean remove(Checkpoint cp)
  {
    // ArrayList.remove matches with InnerCheckpoint.equals, so the first entry with the same
    // coordinates and visibility is removed, which can be another instance than cp's source.
    model.remove(cp);

    return changeOccured();
  }

  /**
   * Checkpoint will be ignored in render, but not deleted.
   * 
   * @param cp - checkpoint for hide (by reference).
   * @return true if shape is changed
   */
  public boolean hide(Checkpoint cp)
  {
    // Marks the shared InnerCheckpoint itself, so the model's entry is hidden in place: it is left
    // out of the next shape's points but still widens its bounds.
    model.hide(cp);

    return changeOccured();
  }

  /**
   * Clear all invisible checkpoint.
   * 
   * @return true if shape is changed
   */
  public boolean clearInvisibles()
  {
    model.clearInvisibles();

    return changeOccured();
  }

  private boolean changeOccured()
  {
    // Without a view context no zoom level is known, so the snapshot is dropped and the change is
    // reported only through the return value, not to the container.
    if (viewContext == null) {
      if (snapshot != null) {
        snapshot = null;
        return true;  // changes present
      } else {
        return false; // no changes
      }
    }
    CheckpointShape newTs = model.getCheckpointShape(viewContext.zoomLevel);

    // getCheckpointShape builds a new object whenever the model is non-empty, so this reference
    // test reports no change only when both are null, as when removing from an already empty
    // model.
    if (snapshot == newTs) {
      return false; // no changes
    } else {
      snapshot = newTs;
      fireChange();
      return true;  // changes present
    }
  }

  /**
   * @return bounds include cursor size, as CheckpointShape has added it
   */
  @Override
  public Rectangle getTrailBounds()
  {
    if (snapshot != null) {
      return new Rectangle(snapshot.getPixelBounds());
    } else {
      return null;
    }
  }

  /**
   * @return bounds at max zoom level include cursor size, as CheckpointShape has added it
   */
  public Rectangle getMaxZoomLevelBounds()
  {
    if (snapshot != null) {
      return new Rectangle(snapshot.getMaxZoomLevelBounds());
    } else {
      return null;
    }
  }

  ArrayList<Checkpoint> getPoints()
  {
    return snapshot != null ? snapshot.getPoints() : null;
  }

  boolean removeAll()
  {
    model.removeAll();

    return changeOccured();
  }

  /**
   * Render a trail to graphics.
   * 
   * @param g2 - drawing graphics
   * @param render - convertor for rendering
   * @param imageObserver - image observer in widget is most parent component
   */
  @Override
  public void renderTo(Graphics2D g2, PlaneTrailRender render, 
                       ImageObserver imageObserver)
  {
    if (snapshot == null) {
      return;
    }

    ArrayList<Checkpoint> checkpoints = snapshot.getPoints();

    int size = checkpoints.size();
    // Drawn in list order, so later checkpoints paint over earlier ones; the image is shifted so
    // its anchor pixel sits on the rendered location.
    for (int i = 0; i < size; i++) {
      Point renderedPoint = render.renderLatLng(checkpoints.get(i).getGpsLocation());

      g2.drawImage(pointImg, renderedPoint.x - pointLeftShift, 
          renderedPoint.y - pointTopShift, imageObserver);
    }
  }

  /**
   * @return from bottom up in render model.
   */
  public Checkpoint fromRender(Point renderedPoint, PlaneTrailRender render)
  {
    if (snapshot == null) {
      return null;
    }

    // The hit box is the marker image placed around the checkpoint the same way renderTo draws it.
    // With a 16x16 image and shifts of 8 and 16, a click 5 px left of and 10 px above a checkpoint
    // gives offset (-5, -10), inside x in [-8, 8) and y in [-16, 0).
    int widthImg = pointImg.getWidth(null);
    int heightImg = pointImg.getHeight(null);
    Rectangle pointImgRectangle = new Rectangle(
        -pointLeftShift, -pointTopShift, widthImg, heightImg);

    ArrayList<Checkpoint> checkpoints = snapshot.getPoints();
    // Scanned from last to first so the topmost drawn marker wins where markers overlap.
    for (int i = checkpoints.size() - 1; i >= 0; i--) {
      Point renderedCheckpoint = render.renderLatLng(
          checkpoints.get(i).getGpsLocation());
      
      if (pointImgRectangle.contains(renderedPoint.x - renderedCheckpoint.x, 
                                     renderedPoint.y - renderedCheckpoint.y)) {
        return checkpoints.get(i);
      }
    }

    return null;
  }

  /**
   * Draws the hover image at an already rendered point, with the same anchor offsets as a normal
   * marker.
   */
  void drawCheckpointUtil(Graphics2D g2, Point point,
                          ImageObserver imageObserver)
  {
    g2.drawImage(pointHoverImg, point.x - pointLeftShift, 
        point.y - pointTopShift, imageObserver);
  }

  /**
   * Mutable store of InnerCheckpoints in insertion order, plus viewPoint, the most recently added
   * checkpoint not yet used by a shape build.
   */
  private static class CheckpointModel {

    private ArrayList<InnerCheckpoint> checkpoints;
    private InnerCheckpoint viewPoint;

    public CheckpointModel()
    {
      checkpoints = new ArrayList<InnerCheckpoint>();
      viewPoint = null;
    }

    /**
     * Add a new checkpoint to model.
     * 
     * @param latLng - GPS coordinates
     */
    public void add(Point2D latLng)
    {
      viewPoint = new InnerCheckpoint(latLng);
      checkpoints.add(viewPoint);
    }

    public void hide(Checkpoint cp)
    {
      cp.getSource().setVisible(false);
    }

    public void remove(Checkpoint cp)
    {
      checkpoints.remove(cp.getSource());
    }

    public void removeAll()
    {
      checkpoints.clear();
    }

    public void clearInvisibles()
    {
      // Matches are gathered first and removed afterwards so the index loop never skips entries as
      // the list shrinks.
      ArrayList<InnerCheckpoint> forRemove = new ArrayList<InnerCheckpoint>();
      int size = checkpoints.size();
      for (int i = 0; i < size; i++) {
        if (!checkpoints.get(i).isVisible()) {
          forRemove.add(checkpoints.get(i));
        }
      }

      for(int i = 0; i < forRemove.size(); i++) {
        checkpoints.remove(forRemove.get(i));
      }
    }

    public CheckpointShape getCheckpointShape(int zoomLevel)
    {
      // An empty model yields no shape, which the painter treats as nothing to draw.
      if (checkpoints.isEmpty()) {
        return null;
      }

      ArrayList<Checkpoint> points = new ArrayList<Checkpoint>();

      Rectangle pointsBounds = null;
      Rectangle maxZoomLevelBounds = null;

      InnerCheckpoint inner = checkpoints.get(0);
      int size = checkpoints.size();
      for (int i = 0; i < size; i++) {
        inner = checkpoints.get(i);
        // Every checkpoint, hidden or not, is projected and widens both bounds; only visible ones
        // become Checkpoints in the shape.
        Point modelLocation = GoogleGpsModel.getPixelOffsetInMap(
            inner.getGpsLocation(), zoomLevel);

        if(inner.isVisible()) {
          points.add(new Checkpoint(inner, modelLocation));
        }

        // The first point starts zero-size rectangles, and Rectangle.add grows them to cover each
        // later point. Bounds at zoom level 20 are tracked alongside for getMaxZoomLevelBounds.
        if(pointsBounds == null) { // start
          pointsBounds = new Rectangle(modelLocation);
          maxZoomLevelBounds = new Rectangle(GoogleGpsModel.getPixelOffsetInMap(
              inner.getGpsLocation(), 20));
        } else {                        // continue
          pointsBounds.add(modelLocation);
          maxZoomLevelBounds.add(GoogleGpsModel.getPixelOffsetInMap(
              inner.getGpsLocation(), 20));
        }
      }

      // viewPoint is cleared once used, so only the first shape built after an add carries an end
      // point; if add ran with no view context, the point waits for the next build.
      Point endPoint = viewPoint != null ? GoogleGpsModel.getPixelOffsetInMap(
          viewPoint.getGpsLocation(), zoomLevel) : null;
      viewPoint = null;

      return new CheckpointShape(points, endPoint, pointsBounds, 
          maxZoomLevelBounds, zoomLevel);
    }
  }

  private static class CheckpointShape {

    private final ArrayList<Checkpoint> points;
    private final Rectangle pointsBounds;
    private final Rectangle maxZoomLevelBounds;
    private final Point endPoint;
    private final int zoomLevel;

    public CheckpointShape(ArrayList<Checkpoint> points, Point endPoint,
                           Rectangle pointsBounds, Rectangle maxZoomLevelBounds, 
                           int zoomLevel)
    {
      this.points = points;
      // Each bound moves left and up by the anchor shifts and grows by the full image size, since
      // leftShift + (width - leftShift) equals width. For example, points spanning x 100..300 with
      // a 16 px wide image and a left shift of 8 give x 92 and width 216, covering 92..308.
      int widthImg = CheckpointPainter.pointImg.getWidth(null);
      int heightImg = CheckpointPainter.pointImg.getHeight(null);

      // Increase bounds for taken in account size checkpoint image.
      this.pointsBounds = new Rectangle(pointsBounds.x - CheckpointPainter.pointLeftShift, 
                                        pointsBounds.y - CheckpointPainter.pointTopShift, 
                                        pointsBounds.width + CheckpointPainter.pointLeftShift + (widthImg - CheckpointPainter.pointLeftShift), 
                                        pointsBounds.height + CheckpointPainter.pointTopShift + (heightImg - CheckpointPainter.pointTopShift));
      this.maxZoomLevelBounds = new Rectangle(
          maxZoomLevelBounds.x - CheckpointPainter.pointLeftShift, 
          maxZoomLevelBounds.y - CheckpointPainter.pointTopShift,
          maxZoomLevelBounds.width + CheckpointPainter.pointLeftShift + (widthImg - CheckpointPainter.pointLeftShift), 
          maxZoomLevelBounds.height + CheckpointPainter.pointTopShift + (heightImg - CheckpointPainter.pointTopShift));
      this.endPoint = endPoint;
      this.zoomLevel = zoomLevel;
    }

    public ArrayList<Checkpoint> getPoints()
    {
      return points;
    }

    public Point getEndPoint()
    {
      return endPoint;
    }

    public Rectangle getPixelBounds()
    {
      return pointsBounds;
    }

    public Rectangle getMaxZoomLevelBounds()
    {
      return maxZoomLevelBounds;
    }

    public int getZoomLevel()
    {
      return zoomLevel;
    }
  }
}
