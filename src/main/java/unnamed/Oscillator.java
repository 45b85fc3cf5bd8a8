/*
 * Samples a scaled periodic wave from WaveTable on each tick for one channel, keeping the previous
 * sample alongside the new one; timing starts at construction plus an optional delay.
 */
package unnamed;

public abstract class Oscillator extends Task {

	public int[] amplitudes;

	public int[] periods;

	public int[] phases;

	public Oscillator(int amplitude, int period) {
		this(amplitude, period, 0, 0);
	}

	public Oscillator(int amplitude, int period, int phase, int delay) {
		frame = new int[1];
		previousFrame = new int[1];
		initSingle(amplitude, period, phase, delay);
	}

	public void onTime(long time) {
		for (int i = 0; i < frame.length; i++) {
			// A zero period skips the channel, leaving its frame unchanged and avoiding a division
			// by zero.
			if (periods[i] != 0) {
				// keep the previous sample, then take the next one from the wave table
				previousFrame[i] = frame[i];
				// Phase plus elapsed time is masked to 20 bits, then scaled so one period spans
				// 1024 table steps; period 1000 with 500 ms elapsed gives 500*1024/1000 = 512.
				int value = (phases[i] + (int) (time - startTime) & 0xFFFFF) * 2
						* 512 / periods[i];
				// Doubling, adding 65536 and shifting right 17 equals amplitude*lookup/65536
				// rounded to the nearest integer.
				frame[i] = (int) (((long) amplitudes[i] * (long) WaveTable
						.lookup(value) << 1) + 65536L >> 17);
			}
		}
	}

	private void initSingle(int amplitude, int period, int phase, int delay) {
		initArrays(new int[] { amplitude }, new int[] { period },
				new int[] { phase }, delay);
	}

	private void initArrays(int[] amplitudes, int[] periods, int[] phases, int delay) {
		this.amplitudes = amplitudes;
		this.periods = periods;
		// A null phases array defaults to all zeros, one per period.
		if (phases == null) {
			this.phases = new int[periods.length];
		} else {
			this.phases = phases;
		}
		startTime = System.currentTimeMillis() + delay;
	}

}
