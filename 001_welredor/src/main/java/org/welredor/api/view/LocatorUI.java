package org.welredor.api.view;

/**
 * Locator's User Interface specific constants.
 *
 */
public abstract class LocatorUI {

    // Plane trail checkpoint
    /** Planes movement temporary trail's checkPoint icon URI. */
    public static final String PLANETRAIL_CHECK_POINT_URL = "PlaneTrail.checkPoint";
    /** Planes movement temporary trail's checkPoint hover icon URI. */
    public static final String PLANETRAIL_CHECK_POINT_HOVER_URL = "PlaneTrail.checkPoint.hover";
    /** The checkPoint icon left offset. */
    public static final String PLANETRAIL_CHECK_POINT_LEFT = "PlaneTrail.checkPoint.left";
    /** The checkPoint icon top offset. */
    public static final String PLANETRAIL_CHECK_POINT_TOP = "PlaneTrail.checkPoint.top";

    // Plane
    /** Plane icon URI. */
    public static final String PLANETRAIL_PLANE_URL = "PlaneTrail.plane";
    /** The plane icon left offset. */
    public static final String PLANETRAIL_PLANE_LEFT = "PlaneTrail.plane.left";
    /** The plane icon top offset. */
    public static final String PLANETRAIL_PLANE_TOP = "PlaneTrail.plane.top";

    // Slider knob
    /** Slider enabled knob icon URI. */
    public static final String SLIDER_ENABLED_KNOB_URL = "Slider.enabledKnobURL";
    /** Slider disabled knob icon URI. */
    public static final String SLIDER_DISABLED_KNOB_URL = "Slider.disabledKnobURL";
    /** Slider dragging knob icon URI. */
    public static final String SLIDER_DRAGGING_KNOB_URL = "Slider.draggingKnobURL";

}
