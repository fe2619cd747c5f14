/*
 * Colors a list of StatusLabels by gauge status: black for normal and a separate color for each
 * alarm. Adding a label, changing an alarm color, or a real status change each pushes the current
 * color to every label.
 */
package org.welredor.graph.gauge.arc;

import java.awt.Color;
import java.util.ArrayList;

public class StatusLabelDipatcher implements StatusComponent {

	private ArrayList<StatusLabel> comps = new ArrayList<StatusLabel>();
	/**
	 * Both alarm colors start out white; passing null to a setter gives dark red instead.
	 */
	private Color COLOR_NORMAL = Color.BLACK;
	private Color COLOR_MAX_ALARM = new Color(255, 255, 255);
	private Color COLOR_MIN_ALARM = new Color(255, 255, 255);
	private int actualStatus = StatusComponent.STATUS_NORMAL;

	public void add(StatusLabel comp) {
		comps.add(comp);
		// A newly added label takes the current status color right away.
		updateForeground();
	}

	public void setMaxAlarmColor(final Color maxAlarmColor) {
		COLOR_MAX_ALARM = maxAlarmColor != null ? maxAlarmColor : new Color(0xD8, 0x0, 0x0);
		updateForeground();
	}

	public Color getMaxAlarmColor() {
		// Color(int) ignores the alpha bits, so the returned copy is always opaque.
		return new Color(COLOR_MAX_ALARM.getRGB());
	}

	public void setMinAlarmColor(final Color minAlarmColor) {
		COLOR_MIN_ALARM = minAlarmColor != null ? minAlarmColor : new Color(0xD8, 0x0, 0x0);
		updateForeground();
	}

	public Color getMinAlarmColor() {
		return new Color(COLOR_MIN_ALARM.getRGB());
	}

	@Override
	public void setStatus(int status) {
		// A repeated status is ignored, so the labels are not repainted.
		if (actualStatus == status) return;

		actualStatus = status;
		updateForeground();
	}

	private void updateForeground() {
		switch (actualStatus) {
			case STATUS_ALARM_MAX:
				dispatchTextColor(COLOR_MAX_ALARM);
				break;
			case STATUS_ALARM_MIN:
				dispatchTextColor(COLOR_MIN_ALARM);
				break;
			// Any value other than the two alarm constants is treated as normal.
			default:
				dispatchTextColor(COLOR_NORMAL);
		}
	}

	private void dispatchTextColor(Color fg) {
		for (StatusLabel c : comps) {
			c.setTextColor(fg);
		}
	}

}
