/*
 * Computes the Levenshtein distance between two strings by filling a full dynamic-programming
 * table, counting single-character insertions, deletions and substitutions at cost 1 each.
 */
package com.draratro.imagingedge.textopt.optimizer.editdist;

public class EditDistance {

	private String word1;
	private String word2;
	
	public EditDistance(String word1, String word2) {
		this.word1 = word1;
		this.word2 = word2;
	}
	  
	
	/**
	 * dp[i][j] is the distance between the first i chars of word1 and the first j of word2. The
	 * first row and column count pure insertions or deletions. Chars are compared as UTF-16 units.
	 * Example: "kitten" and "sitting" give 3.
	 */
	public int compute(){
			int len1 = this.word1.length();
			int len2 = this.word2.length();
			
			int[][] dp = new int[len1 + 1][len2 + 1];
			
			for (int i = 0; i <= len1; i++) {
				dp[i][0] = i;
			}
			
			for (int j = 1; j <= len2; j++) {
				dp[0][j] = j;
			}
			
			for (int i = 1; i <= len1; i++) {
				for (int j = 1; j <= len2; j++) {
					dp[i][j] = min(
							dp[i - 1][j] + 1,
							dp[i][j - 1] + 1,
							dp[i - 1][j - 1] + ((word1.charAt(i - 1) == word2.charAt(j - 1)) ? 0 : 1));
				}
			}
			
			return dp[len1][len2];
	}
	
	
    private static int min(int a, int b, int c) {
        if (a <= b && a <= c) {
            return a;
        } else if (b <= a && b <= c) {
            return b;
        } else {
            return c;
        }
    }
}
