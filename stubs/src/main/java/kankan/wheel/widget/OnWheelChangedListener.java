// Stands for the android-wheel library (kankan.wheel.widget), which no registry serves.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
