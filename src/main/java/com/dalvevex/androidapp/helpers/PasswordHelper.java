package com.dalvevex.androidapp.helpers;

import android.graphics.Color;

public class PasswordHelper {
	private static final String TAG="PasswordHelper";
	
	/**
	 * Each rule adds at most one point, so scores run 0 to 5: uppercase, lowercase, digit,
	 * punctuation or space, and length of 10 or more.
	 */
	private static final String[] PASSWORD_RULES={"[A-Z]+","[a-z]+","[0-9]+","[ !\"#$%&'()*+,-\\.\\/:;<=>?@\\[\\\\\\]^_`{|}~]+",".{10,}"};
	
	public enum PasswordRulesIndicator {
		GREEN(5,Color.GREEN),YELLOW(4,Color.YELLOW),ORANGE(3,Color.parseColor("#ffa500")),RED(2,Color.RED);

		private int score,color;
		
		PasswordRulesIndicator(int score,int color) {
			this.score = score;
			this.color = color;
		}

		public int getScore() {
			return score;
		}

		public int getColor() {
			return color;
		}

	}
	
	/**
	 * A helper method to calculate the password strength based on the given
	 * password according to the rules given in the arrays.
	 * 
	 * @param passwordString the password to rate
	 * @return an enum value of PasswordRulesIndicator which represents one of four levels.
	 */
	public static PasswordRulesIndicator calculatePasswordRulesIndicator(String passwordString) {
		int score = 0;
		if (passwordString != null) {
			// We raise the score by one for each rule that the current password string matches.
			for (String rule : PASSWORD_RULES) {
				// String.matches must cover the whole string, so the ".*" wrap makes each rule a
				// "contains" test. For example "Abcdef12" scores 3, which is ORANGE.
				if (passwordString.matches(".*" + rule + ".*")) score++;
			}
		}
		return getPasswordRulesIndicatorFromScore(score);
	}
	
	private static PasswordRulesIndicator getPasswordRulesIndicatorFromScore(int score) {
		// Scores 0 and 1, including a null password, have no enum entry and so stay RED.
		PasswordRulesIndicator rulesIndicator = PasswordRulesIndicator.RED;
		for(PasswordRulesIndicator enumRulesIndicator:PasswordRulesIndicator.values()){
			if(enumRulesIndicator.getScore()==score){
				rulesIndicator = enumRulesIndicator;
				break;
			}
		}
		return rulesIndicator;
	}
	
}
