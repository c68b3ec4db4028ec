package com.soldarex.android.asteroids;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Stores up to ten best times per difficulty, sorted ascending and serialized to private storage.
 */
public class HighScores {
	private static final String BEST_TIMES_FILE = "best_times";
	private ArrayList<ArrayList<Double>> bestTimes;
	private Context mContext;
	public HighScores(Context context) {
		mContext = context;
	}
	private void getBestTimes() {
		bestTimes = new ArrayList<ArrayList<Double>>();
		try (FileInputStream file = mContext.openFileInput(BEST_TIMES_FILE);
				ObjectInputStream in = new ObjectInputStream(file)) {
			// A missing or unreadable file gives an empty list, which is padded to three
			// difficulties.
			bestTimes = (ArrayList<ArrayList<Double>>) in.readObject();
		}catch (Exception e) {
			bestTimes = new ArrayList<ArrayList<Double>>();
		}
		finally {
			if (bestTimes.size() < 3) {
				for (int i = 0; i < 3; i++) {
					bestTimes.add(new ArrayList<Double>());
				}
			}
		}
	}

	public void writeBestTimes() {
		if (bestTimes == null) {
			getBestTimes();
		}
		try (FileOutputStream file = mContext.openFileOutput(BEST_TIMES_FILE, Context.MODE_PRIVATE);
				ObjectOutputStream out = new ObjectOutputStream(file)) {
			out.writeObject(bestTimes);
		}catch (Exception e) {
		}
	}

	// Pretty format best times. Loads the best times file if not yet loaded.
	public String formatBestTimes() {
		if (bestTimes == null) {
			getBestTimes();
		}
		StringBuffer times = new StringBuffer();

		times.append("\t\tEasy\t\t\t\tMedium\t\tHard\t\t\n");

		for (int i = 0; i < 10; i++) {
			times.append("\t\t");
			for (int j = 0; j < 3; j++) {
				ArrayList<Double> difficultyTimes = bestTimes.get(j);
				// Indent single-digit ranks to line up with "10.".
				if (i < 9)
					times.append(" ");
				times.append(i + 1).append(". ");
				if (i < difficultyTimes.size()) {
					// Format the double into a string, but make sure it fits alignment.
					long elapsedSec = difficultyTimes.get(i).longValue();
					// The time is capped at 59:59 so every entry stays the same width.
					if (elapsedSec >= 3600)
						elapsedSec = 3599;

					times.append(DateUtils.formatElapsedTime(elapsedSec));
				} else
					times.append("--      ");
				times.append("\t\t");
			}
			times.append("\n");
		}
		return times.toString();
	}
	// returns the top score for given difficulty (0=easy, 1=medium, 2=hard).
	public long topScore(int difficulty) {
		if(bestTimes == null)
			getBestTimes();
		// Throws if this difficulty has no recorded times yet.
		return bestTimes.get(difficulty).get(0).longValue();
	}
	// Record a new best time. Returns zero if the score is not in the top at
	// all. Otherwise returns the best time position it was entered in.
	public int newBestTime(double timeInSec, int difficulty) {
		boolean addedToBestTimes = false;
		int bestPosZeroBased = -1;

		if (bestTimes == null) {
			getBestTimes();
		}

		ArrayList<Double> difficultyTimes = bestTimes.get(difficulty);
		
		for (int i = 0; i < 10; i++) {
			// A list that is not full has room at the end. Reaching this means the time beats none
			// of the existing entries.
			if (i == difficultyTimes.size()) {
				difficultyTimes.add(timeInSec);
				addedToBestTimes = true;
				bestPosZeroBased = i;
				break;
			}
			if (timeInSec < difficultyTimes.get(i).doubleValue()) {
				difficultyTimes.add(i, timeInSec);
				addedToBestTimes = true;
				bestPosZeroBased = i;
				break;
			}
		}
		// An insertion into a full list pushes out the eleventh entry.
		if (difficultyTimes.size() > 10) {
			difficultyTimes.remove(10);
		}
		if (addedToBestTimes) {
			writeBestTimes();
		}
		// A position of -1 becomes 0 when the time does not qualify. Any other value is a 1-based
		// rank.
		return bestPosZeroBased + 1;
	}
}
