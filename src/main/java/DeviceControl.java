/**
 * Groups static hooks for the light and vibrator that take no state.
 */
public class DeviceControl 
{
	public static void setLightOn() {}
	public static void setLightOff() {}
	
	public static void enableVibrator(boolean enable) {}
	public static void startVibrator(int freq, int duration) {}

	public static void stopVibrator() {}
}
