/*
 * Holds the settings for one sound clip and turns its HH:MM:SS startPos plus duration into cached
 * millisecond start and end positions.
 */
package com.jallefen.combine;

import android.text.TextUtils;

public class CombineSoundModel {
	public int duration;
	public String startPos = "00:00:00";
	public String outputUrl;
	public float soundRate = 1F;
	public boolean isReadyToCombine;
	public String url;
	public boolean isLoop;
	public boolean isBgSound;
	public int soundTime;
	public boolean isVoiceOver;
	public int startVideoAudioIndex = 0;
	public int startVideoAudioDuration = 0;
	public boolean shouldCrop = false;

	public boolean hasDelay() {
		return !TextUtils.isEmpty(startPos) && !startPos.equals("00:00:00");
	}

	private int startPosition;
	private int endPosition;

	/**
	 * Parses hours, minutes and seconds into milliseconds, so "00:01:05" gives 65000; a result of
	 * 0 is never cached, because 0 means not yet computed.
	 */
	public int startPosition() {
		if (startPosition == 0) {
			String[] times = startPos.split(":");
			int seconds = Integer.valueOf(times[0]) * 3600 + Integer.valueOf(times[1]) * 60;
			seconds += Integer.valueOf(times[2]);
			startPosition = seconds * 1000;
		}
		return startPosition;
	}

	public int endPosition() {
		if (endPosition == 0) {
			if (startPosition == 0) {
				startPosition();
			}
			// With no offset the end is duration alone; otherwise a start of 65000 plus a duration
			// of 3000 gives 68000.
			if ("00:00:00".equals(startPos)) {
				endPosition = duration;
			} else {
				endPosition = startPosition + duration;
			}
		}
		return endPosition;
	}

	public boolean hasAdjustVolume() {
		return soundRate > 0 && soundRate != 1F;
	}
}
